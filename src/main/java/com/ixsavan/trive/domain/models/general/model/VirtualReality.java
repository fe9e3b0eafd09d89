/*
 * Pairs two links read by Gson, an AndroidVRLink from the vr key and an AndroidV360Link from the
 * video key; either is null when its key is absent, so callers check each one separately.
 */
package com.ixsavan.trive.domain.models.general.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VirtualReality implements Serializable {

    @SerializedName("vr")
    private AndroidVRLink vr;

    @SerializedName("video")
    private AndroidV360Link video;

    private static final long serialVersionUID = 7526472295622770052L;

    public AndroidVRLink getVr() {
        return vr;
    }

    public void setVr(AndroidVRLink vr) {
        this.vr = vr;
    }

    public AndroidV360Link getVideo() {
        return video;
    }

    public void setVideo(AndroidV360Link video) {
        this.video = video;
    }
}
