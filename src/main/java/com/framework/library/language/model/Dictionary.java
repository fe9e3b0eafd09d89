package com.framework.library.language.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * @class com.framework.library.language.model.Dictionary
 * @brief Language dictionary as stored in json.
 */

public class Dictionary {

    /**
     * Json tags
     */
    private static final String WORDS ="words";
    /**
     * These names form the stored file format. Renaming one would make files already saved
     * unreadable into that field.
     */
    private static final String LANGUAGE = "language";
    /**
     * A file without a version field leaves mVersion at 0.
     */
    private static final String VERSION = "version";

    /**
     * Tag for the map of words.
     */
    @SerializedName(WORDS)
    private Map<String, String> mWords;

    /**
     * Tag for the locale of the language file.
     */
    @SerializedName(LANGUAGE)
    private String mLocale;

    /**
     * Tag for the version of the language file.
     */
    @SerializedName(VERSION)
    private int mVersion;

    /**
     * @return the words table
     */
    public Map<String, String> getWords() {

        return mWords;
    }

    /**
     * @param words Set the words table.
     */
    public void setWords(Map<String, String> words) {

        this.mWords = words;
    }

    /**
     * @return the locale code
     */
    public String getLocale() {

        return mLocale;
    }

    /**
     * @param locale the locale to set
     */
    public void setLocale(String locale) {

        this.mLocale = locale;
    }

    /**
     * @return the version
     */
    public int getVersion() {

        return mVersion;
    }

    /**
     * @param version the version to set
     */
    public void setVersion(int version) {

        this.mVersion = version;
    }
}
