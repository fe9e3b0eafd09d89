/*
 * Adds nothing to WebViewAbstractActivity; its onCreate only calls the base, which does all the
 * web view setup.
 */
package com.ixsavan.trive.presentation.activities.webviews;

import android.annotation.SuppressLint;
import android.os.Bundle;

public class JobsActivity extends WebViewAbstractActivity {
    
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
