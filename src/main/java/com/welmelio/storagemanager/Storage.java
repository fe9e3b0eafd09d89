package com.welmelio.storagemanager;

import com.welmelio.storagemanager.util.Serializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Properties;

/**
 * A key-value store kept in one properties file. Every write is saved to the file at once, so
 * the values outlive the process. Serializable values are kept as Base64 text.
 */
public class Storage {

    private final File file;
    private final Properties values = new Properties();

    Storage(File file) {
        this.file = file;
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                // An unreadable file is treated as empty; the next write replaces it.
                e.printStackTrace();
            }
        }
    }

    public synchronized void clear() {
        values.clear();
        file.delete();
    }

    public synchronized int getInt(String key, int defaultValue) {
        String value = values.getProperty(key);
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    public synchronized void putInt(String key, int value) {
        put(key, String.valueOf(value));
    }

    public synchronized boolean getBoolean(String key, boolean defaultValue) {
        String value = values.getProperty(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public synchronized void putBoolean(String key, boolean value) {
        put(key, String.valueOf(value));
    }

    public synchronized Serializable getSerializable(String key, Serializable defaultValue) {
        String value = values.getProperty(key);
        return value == null ? defaultValue : Serializer.String2Serializable(value);
    }

    /**
     * A null value removes the key, so later reads get their default again.
     */
    public synchronized void putSerializable(String key, Serializable value) {
        put(key, Serializer.Serializable2String(value));
    }

    private void put(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.setProperty(key, value);
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
        } catch (IOException e) {
            // The value stays readable from memory until the process ends.
            e.printStackTrace();
        }
    }
}
