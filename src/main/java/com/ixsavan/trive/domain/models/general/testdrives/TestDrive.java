/*
 * Gson model for a single test-drive reservation. It holds ids linking the user, the address and
 * the stock version, the reservation state, timing strings, the address text, and the nested
 * vehicle details in TestDriveVersionInfo. Each JSON key maps to one field with a plain getter and
 * setter, with no validation or conversion.
 */
package com.ixsavan.trive.domain.models.general.testdrives;

import com.google.gson.annotations.SerializedName;

public class TestDrive {

    /**
     * The ids are primitives, so a missing key leaves them at 0 rather than null, and 0 cannot be
     * told apart from an id the server sent as 0.
     */
    @SerializedName("id")
    private int id;

    @SerializedName("account_user_id")
    private int accountUserId;

    @SerializedName("account_address_id")
    private int accountAddressId;

    @SerializedName("stock_version_id")
    private int stockVersionId;

    /**
     * The JSON key is "reservation_state", but the field and its accessors use the shorter name
     * state. The value is kept as raw text, not an enum.
     */
    @SerializedName("reservation_state")
    private String state;

    @SerializedName("user_note")
    private String userNote;

    /**
     * The date and the from/to bounds are stored exactly as the server sends them. Nothing here
     * parses or checks their format, so callers must parse them themselves.
     */
    @SerializedName("date")
    private String date;

    @SerializedName("from")
    private String from;

    @SerializedName("to")
    private String to;

    @SerializedName("session_id")
    private int sessionId;

    @SerializedName("started_at")
    private String startedAt;

    @SerializedName("address")
    private String address;

    /**
     * Nested object that is null when the response omits "version_info", so check it before
     * reading vehicle details.
     */
    @SerializedName("version_info")
    private TestDriveVersionInfo versionInfo;

    private static final long serialVersionUID = 7526472295622771001L;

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

    public int getAccountAddressId() {
        return accountAddressId;
    }

    public void setAccountAddressId(int accountAddressId) {
        this.accountAddressId = accountAddressId;
    }

    public int getStockVersionId() {
        return stockVersionId;
    }

    public void setStockVersionId(int stockVersionId) {
        this.stockVersionId = stockVersionId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getUserNote() {
        return userNote;
    }

    public void setUserNote(String userNote) {
        this.userNote = userNote;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public String getStartedAt() {
        return startedAt;
    }

    public void setStartedAt(String startedAt) {
        this.startedAt = startedAt;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public TestDriveVersionInfo getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(TestDriveVersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
