/*
 * Builds the form parameters for toggling a favorite: the numeric id is sent as its string under
 * "master_id", and the type string is sent under "type_model".
 */
package com.ixsavan.trive.domain.models.connection.requests.favorites;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import java.util.Map;

public class ToggleFavoriteFactory {

    private ToggleFavoriteFactory() {
        //Do nothing
    }

    @NonNull
    public static Map<String, String> makeToggleFavoritePostRequest(int id, String type){
        Map<String, String> postParams = new ArrayMap<>();
        postParams.put("master_id", String.valueOf(id));
        postParams.put("type_model", type);
        return postParams;
    }
}
