package com.ixsavan.trive.domain.models.connection.responses.success.livevideo;

import com.google.gson.annotations.SerializedName;

/**
 * The live video service's state; during maintenance no call can be started.
 */
public class LiveVideoScheduleResponse {

    @SerializedName("maintenance")
    private boolean maintenance;

    public boolean isMaintenance() {
        return maintenance;
    }
}
