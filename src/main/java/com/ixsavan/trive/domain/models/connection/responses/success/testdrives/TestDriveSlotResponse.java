/*
 * Gson model wrapping the list of TimeSlotDay entries found under the "days" key.
 */
package com.ixsavan.trive.domain.models.connection.responses.success.testdrives;

import com.google.gson.annotations.SerializedName;
import com.ixsavan.trive.domain.models.general.testdrives.TimeSlotDay;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TestDriveSlotResponse implements Serializable {

	private static final long serialVersionUID = 7526472295622770056L;

	@SerializedName("days")
	ArrayList<TimeSlotDay> days;

	public List<TimeSlotDay> getDays() {
		return days;
	}

	/**
	 * The cast means callers must pass an ArrayList; any other List implementation throws
	 * ClassCastException.
	 */
	public void setDays(List<TimeSlotDay> days) {
		this.days = (ArrayList<TimeSlotDay>) days;
	}


}
