/*
 * Serializable Gson model of a test-drive reservation reply, holding the reservation id plus the
 * account user and stock version it links.
 */
package com.ixsavan.trive.domain.models.connection.responses.success.testdrives;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReservationResponse implements Serializable {

	private static final long serialVersionUID = 7526472295622770024L;

	/**
	 * All three ids are primitives, so any key missing from the JSON leaves its value at 0 rather
	 * than null.
	 */
	@SerializedName("id")
	private int id;

	@SerializedName("account_user_id")
	private int accountUserId;

	@SerializedName("stock_version_id")
	private int stockVersionId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAccountUserId() {
		return accountUserId;
	}

	public void setAccountUserId(int accountUserId) {
		this.accountUserId = accountUserId;
	}

	public int getStockVersionId() {
		return stockVersionId;
	}

	public void setStockVersionId(int stockVersionId) {
		this.stockVersionId = stockVersionId;
	}

}
