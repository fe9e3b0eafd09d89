/*
 * Gson wrapper that carries one LiveVideoSession read from the "session" key; the getter returns
 * null when that key is missing.
 */
package com.ixsavan.trive.domain.models.connection.responses.success.livevideo;

import com.google.gson.annotations.SerializedName;

public class LiveVideoNotificationResponse {
	@SerializedName("session")
	private LiveVideoSession session;

	public LiveVideoSession getSession() {
		return session;
	}

	public void setSession(LiveVideoSession session) {
		this.session = session;
	}
}
