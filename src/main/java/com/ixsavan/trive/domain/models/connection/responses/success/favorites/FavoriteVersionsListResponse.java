/*
 * Reads the same "favorites" JSON key as FavoriteModelsListResponse, but as a VersionsResponse.
 * The class used to parse a response decides which shape that object is read as.
 */
package com.ixsavan.trive.domain.models.connection.responses.success.favorites;

import com.google.gson.annotations.SerializedName;
import com.ixsavan.trive.domain.models.connection.responses.success.version.VersionsResponse;

import java.io.Serializable;

public class FavoriteVersionsListResponse implements Serializable {

    private static final long serialVersionUID = 7526472295622770069L;

    @SerializedName("favorites")
    private VersionsResponse versionsResponse;

    public VersionsResponse getVersionsResponse() {
        return versionsResponse;
    }
}
