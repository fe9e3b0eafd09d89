/*
 * Holds length, width and height as lists of SpecificationItem and serves as the value inside
 * ModelDimensions.
 */
package com.ixsavan.trive.domain.models.general.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DimensionsItem implements Serializable {

	private static final long serialVersionUID = 7526472295622770049L;

	/**
	 * Each dimension is a list rather than one value, so one key can carry several
	 * SpecificationItem entries; a missing key leaves the field null.
	 */
	@SerializedName("length")
	private ArrayList<SpecificationItem> length;

	@SerializedName("width")
	private ArrayList<SpecificationItem> width;

	@SerializedName("height")
	private ArrayList<SpecificationItem> height;

	public List<SpecificationItem> getLength() {
		return length;
	}

	/**
	 * Every setter here casts to ArrayList, so passing any other List type throws
	 * ClassCastException.
	 */
	public void setLength(List<SpecificationItem> length) {
		this.length = (ArrayList<SpecificationItem>) length;
	}

	public List<SpecificationItem> getWidth() {
		return width;
	}

	public void setWidth(List<SpecificationItem> width) {
		this.width = (ArrayList<SpecificationItem>) width;
	}

	public List<SpecificationItem> getHeight() {
		return height;
	}

	public void setHeight(List<SpecificationItem> height) {
		this.height = (ArrayList<SpecificationItem>) height;
	}

}
