/*
 * Shows a web page whose tapped links are checked in turn by substring; the first match opens an
 * in-app screen or the Intercom messenger, and unmatched links start nothing here.
 */
package com.ixsavan.trive.presentation.activities.webviews;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.ixsavan.trive.presentation.navigation.FlowController;

import io.intercom.android.sdk.Intercom;

public class AboutActivity extends WebViewAbstractActivity {
    

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected boolean redirectUrls(String url) {
        // The base result is ignored, and true is returned for every URL, matched or not.
        super.redirectUrls(url);
        // Route known links to in-app screens
        if (url.contains("/live-video")) {
            // Matching is by substring anywhere in the URL, so a query string holding
            // "/live-video" also lands here.
            FlowController.startActivity(this, FlowController.Activities.LV_LAUNCHER, false, null, false, null);
        } else if (url.contains("/test-drive")) {
            FlowController.startActivity(this, FlowController.Activities.TD_LAUNCHER, false, null, false, null);
        } else if (url.contains("/catalog")) {
            FlowController.startActivity(this, FlowController.Activities.EXPLORE, false, null, false, null);
        } else if (url.contains("help.motorline.example/jobs")) {
            FlowController.startActivity(this, FlowController.Activities.JOBS, false, null, false, null);
        } else if (url.contains("help.motorline.example")) {
            FlowController.startActivity(this, FlowController.Activities.HELP, false, null, false, null);
        } else if (url.contains("/simple/privacy-policy")) {
            FlowController.startActivity(this, FlowController.Activities.PRIVACY, false, null, false, null);
        } else if (url.contains("/simple/terms-of-use")) {
            FlowController.startActivity(this, FlowController.Activities.TERMS, false, null, false, null);
        } else if (url.contains("/messenger/open")) {
            Intercom.client().displayMessenger();
        }
        
        return true;
    }
}
