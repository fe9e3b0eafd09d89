/*
 * Holds the fields shared by list-level and detail-level car models as Gson-mapped members, and
 * offers static helpers that turn them into display data. getModelDefaultImage picks one image URL
 * from the images list. getGallery flattens the five gallery categories into a single list of
 * high-quality URLs through getGalleryItems. Because it is a ListableModel, each instance can also
 * be flagged as a header row.
 */
package com.ixsavan.trive.domain.models.general.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.ixsavan.trive.domain.models.general.filter.Brand;

import java.util.ArrayList;
import java.util.List;

/**
 * Common fields of {@link Model} and {@link ModelDetail}.
 */
public class ModelAbstract extends ListableModel {

	protected static final long serialVersionUID = 7526472295622770047L;

	@SerializedName("master_id")
	protected int masterId;

	@SerializedName("display_name")
	protected String displayName;

	@SerializedName("_type")
	protected String type;

	/**
	 * Primitive counts and flags such as this one and testDrive, favorite, vr and liveVideo
	 * default to 0 or false when their key is missing.
	 */
	@SerializedName("active_stock_versions_count")
	protected int activeStockVersionsCount;

	@SerializedName("year")
	protected String year;

	@SerializedName("min_price")
	protected String minPrice;

	@SerializedName("max_price")
	protected String maxPrice;

	@SerializedName("brand")
	protected Brand brand;

    @SerializedName("gallery")
    protected ModelGallery gallery;

	@SerializedName("images")
	protected ArrayList<ModelImages> images;

    @SerializedName("finance_data")
    protected FinanceData financeData;

	@SerializedName("virtual_reality")
	protected VirtualReality virtualReality;

	@SerializedName("test_drive")
	protected boolean testDrive;

	@SerializedName("favorite")
	protected boolean favorite;

	@SerializedName("pdf")
	protected String pdf;

	@SerializedName("url")
	protected String url;

	@SerializedName("vr")
	protected boolean vr;
	@SerializedName("live_video")
	protected boolean liveVideo;

	public int getMasterId() {
		return masterId;
	}

	public void setMasterId(int masterId) {
		this.masterId = masterId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public Brand getBrand() {
		return brand;
	}

	public void setBrand(Brand brand) {
		this.brand = brand;
	}

	public List<ModelImages> getImages() {
		return images;
	}

	public ModelGallery getGallery() {
		return gallery;
	}

	public boolean isTestDrive() {
		return testDrive;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	/**
	 * Returns the regular-quality URL of a URL flagged default inside an image flagged default;
	 * failing that, the first URL of the first image; failing that, the literal "DEFAULT_IMG_URL".
	 * Example: for images [A, not default, urls [a1]] and [B, default, urls [b1, not default]],
	 * the result is a1's URL, because B has no default URL.
	 */
	public static String getModelDefaultImage(@NonNull ModelAbstract model) {
		boolean hasDefaultImage = false;
		String defaultImage = "DEFAULT_IMG_URL";
		if (model.getImages() != null && !model.getImages().isEmpty()) {
			//First search for the default image, then search for the default quality, then if not, get just the first one
			for (ModelImages img : model.getImages()) {
				if (img.isDefaultImage()) {
					// Neither loop breaks, so when several image and URL pairs are flagged
					// default, the last one found wins.
					for (ModelImageUrls imgUrl : img.getUrls()) {
						if (imgUrl.isDefaultImage()) {
							defaultImage = imgUrl.getUrlRegularQuality();
							hasDefaultImage = true;
						}
					}
				}
			}

			// The fallback checks only the first image's URL list, so a default image without a
			// default URL is passed over here; an empty first list keeps the placeholder.
			if (!hasDefaultImage && !model.getImages().get(0).getUrls().isEmpty()) {
				defaultImage = model.getImages().get(0).getUrls().get(0).getUrlRegularQuality();
			}
		}

		return defaultImage;
	}

	/**
	 * Maps each GalleryImage to its high-quality URL, keeping the input order; a null list gives
	 * an empty list, never null.
	 */
	@NonNull
	static ArrayList<String> getGalleryItems(@Nullable List<GalleryImage> galleryImages) {
		ArrayList<String> galleryList = new ArrayList<>();
		if (galleryImages != null) {
			for (GalleryImage galleryImage : galleryImages) {
				galleryList.add(galleryImage.getUrlHighQuality());
			}
		}
		return galleryList;
	}

	/**
	 * Concatenates design, interior, security, conectivity and feature in that fixed order; a null
	 * gallery or null category adds nothing. Example: 2 design images, a null interior and 1
	 * feature image give 3 URLs, with design first.
	 */
	@NonNull
	public static List<String> getGallery(@Nullable ModelGallery gallery) {
		ArrayList<String> galleryList = new ArrayList<>();
		if (gallery != null) {
			galleryList.addAll(getGalleryItems(gallery.getDesign()));
			galleryList.addAll(getGalleryItems(gallery.getInterior()));
			galleryList.addAll(getGalleryItems(gallery.getSecurity()));
			galleryList.addAll(getGalleryItems(gallery.getConectivity()));
			galleryList.addAll(getGalleryItems(gallery.getFeature()));
		}
		return galleryList;
	}

	public VirtualReality getVirtualReality() {
		return virtualReality;
	}

	public boolean isVr() {
		return vr;
	}

	public void setVr(boolean vr) {
		this.vr = vr;
	}

	public String getType() {
		return type;
	}

	public String getPdf() {
		return pdf;
	}

	public int getActiveStockVersionsCount() {
		return activeStockVersionsCount;
	}

	public FinanceData getFinanceData() {
		return financeData;
	}

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(String minPrice) {
		this.minPrice = minPrice;
	}

	public String getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(String maxPrice) {
		this.maxPrice = maxPrice;
	}

	public boolean isLiveVideo() {
		return liveVideo;
	}

	public void setLiveVideo(boolean liveVideo) {
		this.liveVideo = liveVideo;
	}
}
