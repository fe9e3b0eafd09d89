package com.welmelio.storagemanager;

import android.content.Context;

import java.io.File;

/**
 * Opens named {@link Storage}s. Each call reads the store from its file again, so a new Storage
 * sees everything an earlier one wrote.
 */
public enum StorageManager {

    instance;

    /**
     * @param name the store's name, which is also its file name.
     * @param onSdCard true keeps the store in the app's folder on external storage (the SD card),
     *                 false in its internal files folder.
     * @return the store, or null when external storage is asked for and none is mounted.
     */
    public Storage getStorage(Context context, String name, boolean onSdCard) {
        File dir = onSdCard ? context.getExternalFilesDir(null) : context.getFilesDir();
        return dir == null ? null : new Storage(new File(dir, name));
    }
}
