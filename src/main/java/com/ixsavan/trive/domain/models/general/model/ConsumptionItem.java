/*
 * Groups three consumption values keyed "urban", "extraurban" and "combin", and serves as the
 * value inside ModelConsumption.
 */
package com.ixsavan.trive.domain.models.general.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConsumptionItem implements Serializable {

	private static final long serialVersionUID = 7526472295622770018L;

	/**
	 * Each field is a single SpecificationItem, unlike DimensionsItem and EmissionItem, which hold
	 * lists; each field is null when its key is missing.
	 */
	@SerializedName("urban")
	private SpecificationItem urban;

	@SerializedName("extraurban")
	private SpecificationItem extraurban;

	@SerializedName("combin")
	private SpecificationItem combin;

	public SpecificationItem getUrban() {
		return urban;
	}

	public void setUrban(SpecificationItem urban) {
		this.urban = urban;
	}

	public SpecificationItem getExtraurban() {
		return extraurban;
	}

	public void setExtraurban(SpecificationItem extraurban) {
		this.extraurban = extraurban;
	}

	public SpecificationItem getCombin() {
		return combin;
	}

	public void setCombin(SpecificationItem combin) {
		this.combin = combin;
	}

}
