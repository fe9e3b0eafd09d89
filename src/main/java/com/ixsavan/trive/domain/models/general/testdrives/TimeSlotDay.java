/*
 * One day of time slots: display strings for the day of the month and the weekday, plus the list
 * of TimeSlotGap entries that Gson reads from "gaps".
 */
package com.ixsavan.trive.domain.models.general.testdrives;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TimeSlotDay implements Serializable {

    @SerializedName("display_monthday")
    private String displayMonthday;

    @SerializedName("display_weekday")
    private String displayWeekday;

    @SerializedName("gaps")
    private ArrayList<TimeSlotGap> gaps;

    private static final long serialVersionUID = 7526472295622770035L;

    public String getDisplayMonthday() {
        return displayMonthday;
    }

    public void setDisplayMonthday(String displayMonthday) {
        this.displayMonthday = displayMonthday;
    }

    public String getDisplayWeekday() {
        return displayWeekday;
    }

    public void setDisplayWeekday(String displayWeekday) {
        this.displayWeekday = displayWeekday;
    }

    public List<TimeSlotGap> getGaps() {
        return gaps;
    }

    /**
     * The cast accepts only an ArrayList or null; other List implementations throw
     * ClassCastException. getGaps returns this same list without copying it.
     */
    public void setGaps(List<TimeSlotGap> gaps) {
        this.gaps = (ArrayList<TimeSlotGap>) gaps;
    }
}
