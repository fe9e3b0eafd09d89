package com.ixsavan.trive.domain.models.connection.responses.success.purchases;

import com.google.gson.annotations.SerializedName;

/**
 * Whether a purchase or quote request was sent on.
 */
public class SendStatus {

    @SerializedName("send")
    private boolean send;

    public boolean isSend() {
        return send;
    }
}
