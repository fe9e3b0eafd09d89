/*
 * One gallery entry with category, title, description, media type and two image URLs, one low
 * quality and one high quality.
 */
package com.ixsavan.trive.domain.models.general.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GalleryImage implements Serializable {

	private static final long serialVersionUID = 7526472295622776642L;

	/**
	 * Every field is a String and is null when its key is absent from the JSON.
	 */
	@SerializedName("category_name")
	private String categoryName;

	@SerializedName("title")
	private String title;

	@SerializedName("description")
	private String description;

	/**
	 * ModelAbstract.getGalleryItems reads only the high-quality URL below, so this low-quality one
	 * never reaches the flat gallery list.
	 */
	@SerializedName("url_low_quality")
	private String urlLowQuality;

	@SerializedName("url_high_quality")
	private String urlHighQuality;

	/**
	 * The media type is kept as a raw string, with no check against any fixed set of values.
	 */
	@SerializedName("media_type")
	private String mediaType;

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrlLowQuality() {
		return urlLowQuality;
	}

	public void setUrlLowQuality(String urlLowQuality) {
		this.urlLowQuality = urlLowQuality;
	}

	public String getUrlHighQuality() {
		return urlHighQuality;
	}

	public void setUrlHighQuality(String urlHighQuality) {
		this.urlHighQuality = urlHighQuality;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

}
