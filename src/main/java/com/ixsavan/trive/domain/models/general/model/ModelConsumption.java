/*
 * Title plus ConsumptionItem pair holding a model's "urban", "extraurban" and "combin" entries;
 * both fields are null when absent from the JSON.
 */
package com.ixsavan.trive.domain.models.general.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ModelConsumption implements Serializable {

	private static final long serialVersionUID = 7526472295622770006L;

	@SerializedName("title")
	private String title;

	@SerializedName("value")
	private ConsumptionItem value;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ConsumptionItem getValue() {
		return value;
	}

	public void setValue(ConsumptionItem value) {
		this.value = value;
	}

}
