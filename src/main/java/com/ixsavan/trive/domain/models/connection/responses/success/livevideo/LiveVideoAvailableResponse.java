/*
 * Gson target for a live-video availability reply; success stays false when the key is absent.
 */
package com.ixsavan.trive.domain.models.connection.responses.success.livevideo;

import com.google.gson.annotations.SerializedName;

public class LiveVideoAvailableResponse {
	@SerializedName("success")
	private boolean success;

	public boolean isSuccess() {
		return success;
	}
}
