/*
 * Gson fills this from one entry of the notifications list. Nothing here parses createdAt, so
 * callers turn it into a date with the pattern above.
 */
package com.ixsavan.trive.domain.models.general.notifications;

import com.google.gson.annotations.SerializedName;

/**
 * A notification of the user. createdAt is "yyyy-MM-dd'T'HH:mm:ss.SSSZ".
 */
public class NotificationItem {

    @SerializedName("id")
    private String id;

    @SerializedName("text")
    private String text;

    @SerializedName("created_at")
    private String createdAt;

    /**
     * This defaults to false when the key is missing, so such a notification counts as unread.
     */
    @SerializedName("read")
    private boolean read;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public boolean isRead() {
        return read;
    }
}
