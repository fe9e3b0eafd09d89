package com.framework.library.language;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.framework.library.language.model.Dictionary;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * @class com.framework.library.language.LanguageLoader
 * @brief Class used to load the language dictioanary from json files.
 */
public class LanguageLoader {

    /**
     * Prefix for broadcast actions and preference keys.
     */
    private static final String PREFIX = LanguageLoader.class.getName();
    /**
     * Action fire on language load status.
     */
    public static final String ACTION_LOAD_SUCCESSFUL = PREFIX + ".ACTION_LOAD_SUCCESSFUL";
    public static final String ACTION_LOAD_FAILED     = PREFIX + ".ACTION_LOAD_FAILED";
    /**
     * Application preferences name.
     */
    private static final String PREFS_NAME = "LangPreferesnces";
    /**
     * The name of the language file
     */
    private static final String FILE_LANGUAGE_TEMPLATE = "%1$s.json";
    /**
     * Fetches the internal instance of the LanguageManager.
     */
    private static LanguageLoader _instance = null;
    /**
     * The words table.
     */
    private Map<String, String> mWords;
    /**
     * Currant language.
     */
    private String mCurrentLocale = null;
    /**
     * Overloaded android attributes flag.
     */
    private boolean mOverLoadedAndroidAttr = false;
    /**
     * Currant language version.
     */
    private int mCurrentVersion = 0;
    /**
     * If true the initial loading step have been done.
     */
    private boolean mIsInitialized = false;

    /**
     * Private singleton constructor .
     */
    private LanguageLoader() { }

    /**
     * Fetches an instance of the LanguageManager.
     *
     * @return the LanguageManager instance
     */
    public static LanguageLoader getInstance() {

        // Created on the first call; every later call returns that same instance.
        if (_instance == null) {

            _instance = new LanguageLoader();
        }

        return _instance;
    }

    /**
     * Initializes.
     *
     * @param ctx {@link android.content.Context}
     * @param lang the lang to be load.
     * @param resIds the raw ids of initials lang files.
     */
    public void initialize(final Context ctx, final String lang, final int... resIds) {

        // Runs on a new thread. The result arrives only as a local broadcast of
        // ACTION_LOAD_SUCCESSFUL or ACTION_LOAD_FAILED, so a receiver must be registered before
        // this call.
        new Thread(new Runnable () {

            @Override
            public void run() {

                final String action;
                Gson gson                       = new Gson();
                final Resources res             = ctx.getResources();

                for ( int i : resIds ) {

                    final InputStream in       = res.openRawResource(i);
                    final Dictionary dict      
                    = gson.fromJson(new BufferedReader(new InputStreamReader(in)),
                                    Dictionary.class);
                    try { in.close(); } catch (IOException e) { e.printStackTrace(); }
                    
                    // Integer.MIN_VALUE means no version is recorded for this locale. A bundled
                    // file is therefore copied to storage only the first time, and a stored copy
                    // is never replaced by a bundled one, whatever its version.
                    if ( Integer.MIN_VALUE == getVersion ( ctx, dict.getLocale () )) {

                        save(ctx, dict);
                    }
                }

                // load also returns true when no file exists for the language. The flag is set and
                // success is broadcast in that case too.
                if (load(ctx, lang)) {

                    action = ACTION_LOAD_SUCCESSFUL;
                    // The flag is set here only and is never cleared.
                    mIsInitialized = true;
                }
                else {

                    action = ACTION_LOAD_FAILED;
                }

                LocalBroadcastManager
                    .getInstance ( ctx )
                    .sendBroadcast ( new Intent ( action ));
            }
        }).start();
    }

    /**
     * Initializes synchronously.
     *
     * @param ctx {@link android.content.Context}
     * @param lang the lang to be load.
     * @param resIds the raw ids of initials lang files.
     */
    public void initializeSync(final Context ctx, final String lang, final int... resIds) {

        Gson gson                      = new Gson();
        final Resources res            = ctx.getResources();

        for ( int i : resIds ) {

            final InputStream in  = res.openRawResource(i);
            final Dictionary dict = gson.fromJson(
                                           new BufferedReader(new InputStreamReader(in)),
                                           Dictionary.class);
            try { in.close(); } catch (IOException e) { e.printStackTrace(); }

            // Same rule as the asynchronous variant: a bundled dictionary is written only when no
            // version is stored for its locale.
            if ( Integer.MIN_VALUE == getVersion (ctx, dict.getLocale ())) {

                save(ctx, dict);
            }
        }

        if (load(ctx, lang)) {

            mIsInitialized = true;
        }
    }

    /**
     * Loads a language asynchronously.
     *
     * @param ctx {@link android.content.Context}
     * @param lang ISO 639-1 two letter code.
     */
    public void loadAsync(final Context ctx, final String lang) {

        new Thread(new Runnable () {

            @Override
            public void run() {

                // load runs off the calling thread, so setDict can change the word table while
                // other threads read it; both hold this loader's lock.
                final String action = load(ctx, lang) ? ACTION_LOAD_SUCCESSFUL : ACTION_LOAD_FAILED;

                LocalBroadcastManager
                    .getInstance ( ctx )
                    .sendBroadcast ( new Intent ( action ));
            }
        }).start();
    }

    /**
     * @return true in there is an active language.
     */
    public boolean isInitialized() {

        return mIsInitialized;
    }

    /**
     * Loads the dictionary for the language whose ISO 639-1 code is
     * specified in the passed string.
     *
     * @param ctx {@link android.content.Context}
     * @param lang ISO 639-1 two letter code.
     * @return true if the loading is done successffuly.
     */
    public boolean load(Context ctx, String lang) {

        boolean       retVal = false;

        try {

            // The file name is the language code plus ".json", so "en" maps to "en.json" in the
            // app files directory. save uses the same name.
            final File data = new File(ctx.getFilesDir(), String.format(FILE_LANGUAGE_TEMPLATE, lang));
            
            // A missing file leaves the current dictionary untouched and still counts as success.
            if (data.exists()) {

                Gson gson = new Gson();
                Dictionary dict;

                try (FileReader reader = new FileReader(data)) {

                    dict  = gson.fromJson(reader, Dictionary.class);
                }
                
                // setDict may ignore the parsed dictionary if it has the same locale and a version
                // no higher than the current one.
                setDict(dict);                
            }

            retVal = true;
        }
        catch (JsonSyntaxException e) {

            e.printStackTrace();
        }
        catch (JsonIOException e) {

            e.printStackTrace();
        }
        catch (IOException e) {

            e.printStackTrace();
        }

        // false only when opening, parsing or closing the file failed.
        return retVal;
    }

    /**
     * @param dict loads dict as word table.
     */
    public synchronized void setDict(Dictionary dict) {

        // A null dictionary clears the table, so every get returns its fallback.
        if ( dict == null ) {mWords         = null;
                             mCurrentLocale = null;
                             mCurrentVersion = 0;
        }
        else if ( !TextUtils.equals(dict.getLocale(), mCurrentLocale) 
                 || mCurrentVersion < dict.getVersion()) {

            mWords          = dict.getWords();
            mCurrentLocale  = dict.getLocale();
            mCurrentVersion = dict.getVersion();
        }
    }

    /**
     * @param ctx the application context {@link android.content.Context}
     * @param locale the language tag such as "en".
     * @return the demand dictionary version.
     */
    public int getVersion(Context ctx, String locale) {

        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(getPreferenceKey(locale), Integer.MIN_VALUE);
    }

    /**
     * @return the shared preference key.
     */
    private static String getPreferenceKey(String locale) {

        // For "en" the key is "com.framework.library.language.LanguageLoader.en".
        return PREFIX + "." + locale;
    }

    /**
     * Saves the passed dictionary to the disk.
     *
     * @param dict A {@link com.framework.library.language.model.Dictionary}
     * @param ctx {@link android.content.Context}
     * @return true if the saving is done successffuly.
     */
    public boolean save(Context ctx, Dictionary dict) {

        boolean retVal = false;

        try {

            File f = new File(ctx.getFilesDir(), String.format(FILE_LANGUAGE_TEMPLATE, dict.getLocale()));
            File dir = f.getParentFile();

            if(!dir.exists()) {  dir.mkdirs(); }
            
             // The FileOutputStream below truncates an existing file, so the result of this call
             // does not matter.
             f.createNewFile();

            JsonWriter writer = new JsonWriter(new OutputStreamWriter(new FileOutputStream(f), "UTF-8"));

            Gson gson = new Gson();

            // Closing flushes the writer, and also runs when writing fails. The version is stored
            // only after the file is written, so a failed write records no version and the next
            // initialize copies the file again.
            try { gson.toJson(dict, Dictionary.class, writer); } finally { writer.close(); }

            SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            editor.putInt(getPreferenceKey(dict.getLocale()), dict.getVersion());
            // commit writes synchronously, so getVersion sees the new value as soon as this
            // returns.
            editor.commit();

            retVal = true;
        }
        catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }
        catch (FileNotFoundException e) {

            e.printStackTrace();
        }
        catch (IOException e) {

            e.printStackTrace();
        }

        return retVal;
    }

    /**
     * Word to translate.
     *
     * @param key word to translate.
     * @return The translation of the key in the current language.
     */
    public synchronized String get(String key) {

        String retVal = null;

        if (mWords != null) {

            retVal = mWords.get(key);
        }

        // An untranslated key, or no dictionary at all, returns the key itself.
        if (retVal == null) { retVal = key; }

        return retVal;
    }

    /**
     * Word to translate.
     *
     * @param ctx the application context {@link android.content.Context}
     * @param key word to translate.
     * @return The translation of the key in the current language.
     */
    public synchronized String get(Context ctx, int key) {

        String retVal = null;

        if (mWords != null) {

            retVal = mWords.get(ctx.getString(key));
        }

        // Without a translation, the resource string itself is returned.
        if (retVal == null) { retVal = ctx.getString(key); }
       
        return retVal;
    }

    /**
     * Text to translate.
     *
     * @param ctx the application context {@link android.content.Context}
     * @param key text to translate.
     * @param args to place holders in key.
     * @return The translation of the key in the current language.
     */
    public synchronized String get(Context ctx, int key, Object... args) {

        String retVal = null;

        if (mWords != null) {

            retVal = mWords.get(ctx.getString(key));
        }

        // Without a translation the resource string is formatted instead. For example, the
        // translation "%1$d items" with args {3} gives "3 items".
        retVal = String.format(retVal != null ? retVal : ctx.getString(key), args);
           
        return retVal;
    }

    /**
     * @return the currant language version.
     */
    public synchronized int getVersion() {

        return mCurrentVersion;
    }

    /**
     * @return the currant language.
     */
    public synchronized String getLanguage() {

        return mCurrentLocale;
    }

    /**
     * @return the overloaded android attributes flag.
     */
    public boolean isOverLoadedAndroidAttr() {

        return mOverLoadedAndroidAttr;
    }

    /**
     * @param val the overloaded android attributes flag.
     */
    public void setOverLoadedAndroidAttr (boolean val) {

        mOverLoadedAndroidAttr = val;
    }
}
