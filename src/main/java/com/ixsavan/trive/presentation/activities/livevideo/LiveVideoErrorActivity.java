/*
 * Error screen for live video, whose try-again button asks the server again whether a live video
 * call is available. The result, together with whether the user is logged in, decides whether the
 * next screen is the call, the anonymous on-time screen or the not-on-time screen. The model comes
 * from the intent's "MODEL" extra and is forwarded to whichever screen comes next. On its first
 * resume the screen opens the Intercom messenger after a delay. Each pause hides Intercom in-app
 * messages and clears a custom user attribute for logged-in users.
 */
package com.ixsavan.trive.presentation.activities.livevideo;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.android.volley.VolleyError;
import com.framework.library.view.QTextView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixsavan.trive.R;
import com.ixsavan.trive.data.connections.livevideo.LiveVideoAvailableGetConnection;
import com.ixsavan.trive.data.storage.UserStorage;
import com.ixsavan.trive.domain.loggers.Logger;
import com.ixsavan.trive.domain.models.connection.responses.success.livevideo.LiveVideoAvailableResponse;
import com.ixsavan.trive.domain.models.general.model.Model;
import com.ixsavan.trive.domain.models.general.model.ModelAbstract;
import com.ixsavan.trive.presentation.activities.AbstractActivity;
import com.ixsavan.trive.presentation.navigation.FlowController;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.UserAttributes;

public class LiveVideoErrorActivity extends AbstractActivity {
    private ModelAbstract model;
    /**
     * This flag starts true for each new instance, and onResume clears it. So only the first
     * resume schedules the messenger; returning to this screen later does not.
     */
    private boolean showError = true;
    /** Runs the delayed messenger; what it still holds is dropped when the screen is destroyed. */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_live_video_error);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white);
            getSupportActionBar().setTitle("");
        }

        QTextView tryAgain = findViewById(R.id.try_again);
        tryAgain.setOnClickListener(v -> tryAgain());

        // The model is read as Model first, then as ModelAbstract. If both reads fail, the errors
        // are logged and finish() is called.
        try {
            model = (Model) getIntent().getExtras().getSerializable("MODEL");
        } catch (Exception e) {
            Logger.log(e, this);
            try {
                model = (ModelAbstract) getIntent().getExtras().getSerializable("MODEL");
            } catch (Exception e1) {
                Logger.log(e1, this);
                finish();
            }
        }
    }

    private void tryAgain() {
        // Each tap sends a new request. The success listener forwards the parsed response to
        // onLiveVideoResponse, and the error listener forwards the Volley error to
        // onLiveVideoErrorResponse.
        new LiveVideoAvailableGetConnection(this, true, response -> onLiveVideoResponse(response), volleyError -> onLiveVideoErrorResponse(volleyError)).request();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returning true for every item consumes it here, so the superclass never receives a menu
        // selection from this screen.
        return true;
    }

    /**
     * A non-null error message is parsed as a LiveVideoAvailableResponse. If it reports no
     * success, the user goes to LIVE_VIDEO_ANON_NOTONTIME with LIVE_VIDEO_FROM_MODEL false, whether
     * logged in or not. Otherwise, or with no message or one that is not JSON, the superclass handles the
     * error.
     */
    final void onLiveVideoErrorResponse(VolleyError volleyError) {
        // The error's message text is treated as the server body. With a null message the parse is
        // skipped and the superclass handles the error.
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
            // A body that parses and reports success true is not treated as unavailability; it
            // falls through to the generic handling below.
            if (liveVideoAvailableResponse != null && !liveVideoAvailableResponse.isSuccess()) {
                if (UserStorage.isLoggedIn()) {
                    Bundle b = new Bundle();
                    b.putSerializable("MODEL", model);
                    b.putBoolean("LIVE_VIDEO_FROM_MODEL", false);
                    FlowController.startActivity(this, FlowController.Activities.LIVE_VIDEO_ANON_NOTONTIME, true, b, false, null);
                } else {
                    Bundle b = new Bundle();
                    b.putSerializable("MODEL", model);
                    b.putBoolean("LIVE_VIDEO_FROM_MODEL", false);
                    FlowController.startActivity(this, FlowController.Activities.LIVE_VIDEO_ANON_NOTONTIME, true, b, false, null);
                }
                // Returning here skips the superclass, so no generic error handling runs on top of
                // the redirect.
                return;
            }
        }
        super.onErrorResponse(volleyError);
    }

    /**
     * A null response counts as unavailable. When available, logged-in users go to LIVE_VIDEO_CALL
     * and anonymous users to LIVE_VIDEO_ANON_ONTIME. When not, both go to
     * LIVE_VIDEO_ANON_NOTONTIME with LIVE_VIDEO_FROM_MODEL false.
     */
    final void onLiveVideoResponse(LiveVideoAvailableResponse liveVideoAvailableResponse) {
        // Null and success false both give onTime false; for example, a null response leads to the
        // not-on-time screen.
        boolean onTime = liveVideoAvailableResponse != null && liveVideoAvailableResponse.isSuccess();
        if (onTime) {
            if (UserStorage.isLoggedIn()) {
                Bundle b = new Bundle();
                b.putSerializable("MODEL", model);
                FlowController.startActivity(this, FlowController.Activities.LIVE_VIDEO_CALL, true, b, false, null);
            } else {
                Bundle b = new Bundle();
                b.putSerializable("MODEL", model);
                FlowController.startActivity(this, FlowController.Activities.LIVE_VIDEO_ANON_ONTIME, true, b, false, null);
            }
        } else {
            if (UserStorage.isLoggedIn()) {
                Bundle b = new Bundle();
                b.putSerializable("MODEL", model);
                b.putBoolean("LIVE_VIDEO_FROM_MODEL", false);
                FlowController.startActivity(this, FlowController.Activities.LIVE_VIDEO_ANON_NOTONTIME, true, b, false, null);
            } else {
                Bundle b = new Bundle();
                b.putSerializable("MODEL", model);
                b.putBoolean("LIVE_VIDEO_FROM_MODEL", false);
                FlowController.startActivity(this, FlowController.Activities.LIVE_VIDEO_ANON_NOTONTIME, true, b, false, null);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (showError) {
            // The messenger opens 5000 ms later. Because onDestroy removes everything posted to
            // this handler, destroying the screen within that time cancels the call.
            handler.postDelayed(() -> {
                Intercom.client().displayMessenger();
            }, 5000);
        }
        // The flag is cleared after the check, so the delayed task is posted at most once per
        // instance.
        showError = false;
    }

    @Override
    protected void onDestroy() {
        // Passing null as the token removes all pending callbacks and messages, including the
        // delayed messenger task.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Anonymous users skip this block, so Intercom visibility and attributes change only for
        // logged-in users.
        if (UserStorage.isLoggedIn()) {
            Intercom.client().setInAppMessageVisibility(Intercom.Visibility.GONE);
            final UserAttributes userAttributes = new UserAttributes.Builder()
                    .withCustomAttribute("live_video_error", false)
                    .build();
            Intercom.client().updateUser(userAttributes);
        }
    }
}
