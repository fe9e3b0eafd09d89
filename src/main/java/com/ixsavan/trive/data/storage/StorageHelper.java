/*
 * Holds one process-wide Storage named "preferences", which initialize creates from a Context and
 * getStorage returns. getStorage returns null until initialize has run, and each later initialize
 * call replaces the instance used by every caller.
 */
package com.ixsavan.trive.data.storage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.welmelio.storagemanager.Storage;
import com.welmelio.storagemanager.StorageManager;

public class StorageHelper {

    @Nullable
    private static Storage mStorage = null;

    private StorageHelper() {

    }

    // get working storage
    @Nullable
    public static Storage getStorage() {
        return mStorage;
    }

    // init storage manager
    public static void initialize(@NonNull Context context) {
        mStorage = StorageManager.instance.getStorage(context, "preferences", true);
    }


}
