/*
 * Builds the form parameters for reserving a test drive. The integer model id is converted with
 * String.valueOf and sent under the single "model_master_id" key, so 42 is sent as "42".
 */
package com.ixsavan.trive.domain.models.connection.requests.testdrives;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import java.util.Map;

public class TestDriveReservationFactory {

    private TestDriveReservationFactory() {
        //Do nothing
    }

    @NonNull
    public static Map<String, String> makeTestDriveReservationRequest(int modelId){
        Map<String, String> postParams = new ArrayMap<>();
        postParams.put("model_master_id",  String.valueOf(modelId));
        return postParams;
    }
}
