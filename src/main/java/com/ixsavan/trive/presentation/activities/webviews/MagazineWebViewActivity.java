/*
 * onCreate reads the magazine, titles the action bar and loads its page, and the Custom Tabs
 * helper is bound in onStart and unbound in onStop. Tapped links go through redirectUrls. The
 * live-video route chains two requests, first the model detail and then live-video availability,
 * and the availability answer together with the login state picks which live-video screen opens.
 * The magazine's master id is the model id sent on every in-app route.
 */
package com.ixsavan.trive.presentation.activities.webviews;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.res.ResourcesCompat;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixsavan.trive.R;
import com.ixsavan.trive.data.connections.explore.ModelDetailConnection;
import com.ixsavan.trive.data.connections.livevideo.LiveVideoAvailableGetConnection;
import com.ixsavan.trive.data.storage.UserStorage;
import com.ixsavan.trive.domain.loggers.Logger;
import com.ixsavan.trive.domain.models.connection.responses.success.livevideo.LiveVideoAvailableResponse;
import com.ixsavan.trive.domain.models.general.magazine.Magazine;
import com.ixsavan.trive.domain.models.general.model.ModelDetail;
import com.ixsavan.trive.presentation.navigation.FlowController;
import com.ixsavan.trive.presentation.views.CustomTabActivityHelper;

/**
 * Shows the article from the "MAGAZINE" extra. Tapped links open a Custom Tab, start the
 * live-video or test-drive flow, or open MODEL_DETAIL for the article's model.
 */
public class MagazineWebViewActivity extends WebViewAbstractActivity {

    /**
     * Set once in onCreate and only read afterwards, by the routes and the model request.
     */
    private Magazine magazine;

    private CustomTabActivityHelper customTabActivityHelper;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    
        try {
            // An exception here, such as missing extras, is logged and the screen finishes.
            magazine = (Magazine) getIntent().getExtras().getSerializable("MAGAZINE");
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(magazine.getTitle());
            }
        } catch (Exception e) {
            Logger.log(e, this);
            finish();
            // The return matters: finish() in onCreate skips onStart and onStop, so the page is
            // never loaded and the still-null helper is never bound.
            return;
        }
        
        webView.loadUrl(magazine.getUrl());
    
        customTabActivityHelper = new CustomTabActivityHelper();
    }
    
    @Override
    protected boolean redirectUrls(String url) {
        super.redirectUrls(url);
        // Blog links open in a Custom Tab with the dark slate blue toolbar. The lambda is the
        // fallback handed to the helper, and it opens the URI with a plain ACTION_VIEW intent.
        if (url.contains("https://blog.motorline.example/")) {
            // Open new custom chrome tab
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(ResourcesCompat.getColor(getResources(), R.color.dark_slate_blue, getTheme()));
            CustomTabsIntent customTabsIntent = builder.build();

            CustomTabActivityHelper.openCustomTab(
                    this,
                    customTabsIntent,
                    Uri.parse(url),
                    (activity, uri) -> {
                        // Redirect webView to other browser
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        activity.startActivity(intent);
                    }
            );

        } else if (url.contains("https://motorline.example/live-video/")) {
            startLiveVideo();
        } else if (url.contains("https://motorline.example/test-drive/")) {
            Bundle b = new Bundle();
            b.putInt("MODEL_ID", magazine.getMasterId());
            FlowController.startActivity(this, FlowController.Activities.TESTDRIVE_DELIVERY, false, b, false, null);
        } else {
            Bundle b = new Bundle();
            b.putInt("MODEL_ID", magazine.getMasterId());
            FlowController.startActivity(this, FlowController.Activities.MODEL_DETAIL, false, b, false, null);
        }
    
        return true;
    }

    private void startLiveVideo() {
        // The model is fetched first because every live-video screen receives it under the MODEL
        // key.
        new ModelDetailConnection(
                this,
                false,
                magazine.getMasterId(),
                response -> onResponse(response),
                error -> onErrorResponse(error))
                .request();
    }

    void onResponse(@Nullable ModelDetail modelResponse) {
        // Both callbacks capture the fetched model, so it reaches whichever screen the
        // availability answer selects.
        new LiveVideoAvailableGetConnection(
                this,
                true,
                response -> onLiveVideoResponse((LiveVideoAvailableResponse) response, modelResponse),
                error -> onLiveVideoErrorResponse(error, modelResponse)
        ).request();
    }

    private void onLiveVideoResponse(LiveVideoAvailableResponse liveVideoAvailableResponse, ModelDetail modelResponse) {
        // A null response counts as not available, the same as isSuccess() returning false.
        boolean onTime = liveVideoAvailableResponse != null && liveVideoAvailableResponse.isSuccess();

        if (onTime) {
            // When available, signed-in users go straight to LIVE_VIDEO_CALL and others to
            // LIVE_VIDEO_ANON_ONTIME, both with only the model in the bundle.
            if (UserStorage.isLoggedIn()) {
                Bundle b = new Bundle();
                b.putSerializable("MODEL", modelResponse);
                FlowController.startActivity(this, FlowController.Activities.LIVE_VIDEO_CALL, false, b, false, null);
            } else {
                Bundle b = new Bundle();
                b.putSerializable("MODEL", modelResponse);
                FlowController.startActivity(this, FlowController.Activities.LIVE_VIDEO_ANON_ONTIME, false, b, false, null);
            }
        } else {
            // When live video is not available, login state makes no difference: both branches
            // open LIVE_VIDEO_ANON_NOTONTIME with LIVE_VIDEO_FROM_MODEL false.
            if (UserStorage.isLoggedIn()) {
                Bundle b = new Bundle();
                b.putSerializable("MODEL", modelResponse);
                b.putBoolean("LIVE_VIDEO_FROM_MODEL", false);
                FlowController.startActivity(this, FlowController.Activities.LIVE_VIDEO_ANON_NOTONTIME, false, b, false, null);
            } else {
                Bundle b = new Bundle();
                b.putSerializable("MODEL", modelResponse);
                b.putBoolean("LIVE_VIDEO_FROM_MODEL", false);
                FlowController.startActivity(this, FlowController.Activities.LIVE_VIDEO_ANON_NOTONTIME, false, b, false, null);
            }
        }
    }

    private void onLiveVideoErrorResponse(VolleyError volleyError, ModelDetail modelResponse) {
        // An error whose message parses to a response reporting isSuccess() false is treated as
        // not available and opens the same screen as the success path, whatever the login state.
        if (volleyError.getMessage() != null) {
            String json = volleyError.getMessage();
            Logger.log(json);

            Gson gson = new Gson();
            LiveVideoAvailableResponse liveVideoAvailableResponse = null;
            try {
                liveVideoAvailableResponse = gson.fromJson(json, LiveVideoAvailableResponse.class);
            } catch (JsonSyntaxException e) {
                // Not JSON (a network error's text, say): the generic handling below takes it.
            }

            if (liveVideoAvailableResponse != null && !liveVideoAvailableResponse.isSuccess()) {
                if (UserStorage.isLoggedIn()) {
                    Bundle b = new Bundle();
                    b.putSerializable("MODEL", modelResponse);
                    b.putBoolean("LIVE_VIDEO_FROM_MODEL", false);
                    FlowController.startActivity(this, FlowController.Activities.LIVE_VIDEO_ANON_NOTONTIME, false, b, false, null);
                } else {
                    Bundle b = new Bundle();
                    b.putSerializable("MODEL", modelResponse);
                    b.putBoolean("LIVE_VIDEO_FROM_MODEL", false);
                    FlowController.startActivity(this, FlowController.Activities.LIVE_VIDEO_ANON_NOTONTIME, false, b, false, null);
                }
                return;
            }
        }
        
        // Reached for a null message, text that is not JSON, an empty message (which Gson parses
        // to null) or a parsed response that reports success; the inherited error handling takes
        // these.
        super.onErrorResponse(volleyError);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Binding here and unbinding in onStop keeps the two paired across each period the screen
        // is visible.
        customTabActivityHelper.bindCustomTabsService(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        customTabActivityHelper.unbindCustomTabsService(this);
    }
}
