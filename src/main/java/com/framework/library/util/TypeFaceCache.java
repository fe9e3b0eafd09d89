/*
 * A single enum instance caches asset typefaces by path, so later requests for an already loaded
 * font return the same object.
 */
package com.framework.library.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

/**
 * @class com.framework.library.util.TypeFaceCache
 * @brief cache type faces as singleton.
 */

public enum TypeFaceCache {

    instance;

    private Hashtable<String, Typeface> fontCache = new Hashtable<String, Typeface>();
    
    public Typeface getTypeFace(String name, Context context) {
    
        Typeface tf = fontCache.get(name);
       
        if(tf == null) {
        
            try {
              tf = Typeface.createFromAsset(context.getAssets(), name);
            }
            catch (Exception e) {
            
                // A failed load returns null and caches nothing, so the next call tries the asset
                // again.
                return null;
            }
            fontCache.put(name, tf);
        }
        
        return tf;
    }
}
