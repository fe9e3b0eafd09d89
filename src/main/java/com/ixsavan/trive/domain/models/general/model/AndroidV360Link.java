/*
 * Read-only Gson model holding two lists of URL strings: 360 videos under "video_360" and live
 * videos under "live_video".
 */
package com.ixsavan.trive.domain.models.general.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AndroidV360Link implements Serializable {
	private static final long serialVersionUID = 7526472295622776852L;

	@SerializedName("video_360")
	private ArrayList<String> video360;

	@SerializedName("live_video")
	private ArrayList<String> liveVideoVideos;

	/**
	 * There are no setters, so these lists are filled only by deserialization and are null when
	 * their key is missing.
	 */
	public List<String> getVideo360() {
		return video360;
	}

	public List<String> getLiveVideoVideos() {
		return liveVideoVideos;
	}
}
