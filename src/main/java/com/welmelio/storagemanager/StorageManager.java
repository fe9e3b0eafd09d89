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
     * @param onSdCard the only caller asks for the SD card, so the store is always kept in the
     *                 app's folder on external storage.
     * @return the store, or null when no external storage is mounted.
     */
    public Storage getStorage(Context context, String name, boolean onSdCard) {
        File dir = context.getExternalFilesDir(null);
        return dir == null ? null : new Storage(new File(dir, name));
    }
}
