/*
 * Gson model wrapping the list of strings found under the "android" key.
 */
package com.ixsavan.trive.domain.models.general.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AndroidVRLink implements Serializable {

	private static final long serialVersionUID = 7526472295622770072L;

	@SerializedName("android")
	private ArrayList<String> android;

	public List<String> getAndroid() {
		return android;
	}

	/**
	 * Callers must pass an ArrayList, since the cast throws ClassCastException for any other List
	 * type.
	 */
	public void setAndroid(List<String> android) {
		this.android = (ArrayList<String>) android;
	}
    
}
