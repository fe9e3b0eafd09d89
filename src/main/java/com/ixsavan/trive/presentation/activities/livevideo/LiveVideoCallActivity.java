/*
 * Call screen for a single model, read once from the extras and then used for the title line and
 * every exit. Three controls end the call: the end text, Back and the toolbar arrow. All three
 * route through endCall, which hands a fresh bundle holding the same model to the finished screen.
 * A single connection check at creation sends the screen to callFailed instead.
 */
package com.ixsavan.trive.presentation.activities.livevideo;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.framework.library.language.LanguageLoader;
import com.framework.library.view.QTextView;
import com.ixsavan.trive.R;
import com.ixsavan.trive.domain.models.general.model.ModelAbstract;
import com.ixsavan.trive.domain.utils.Common;
import com.ixsavan.trive.presentation.activities.AbstractActivity;
import com.ixsavan.trive.presentation.navigation.FlowController;

/**
 * Live video call with an advisor about the "MODEL" extra. Hanging up (the end-call control, Back
 * or the close button) leads to the call-finished screen; a call that can't start, because the
 * device is offline, leads to the call-error screen. Both get the model.
 */
public class LiveVideoCallActivity extends AbstractActivity {

    /**
     * Set once in onCreate and reused by endCall and callFailed, so both next screens receive the
     * very model shown here.
     */
    private ModelAbstract model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_video_call);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white);
            getSupportActionBar().setTitle("");
        }

        // The magazine page may pass a null model.
        model = (ModelAbstract) getIntent().getExtras().getSerializable("MODEL");
        // Without a model there is nothing to name or pass on, so the screen closes before any
        // view is filled.
        if (model == null) {
            finish();
            return;
        }

        QTextView title = findViewById(R.id.title);
        QTextView modelName = findViewById(R.id.model_name);
        QTextView end = findViewById(R.id.end);

        title.setText(LanguageLoader.getInstance().get(this, R.string.screens_live_video_call_title));
        // Brand and name are read without null checks, so the model must carry a brand. For
        // example, brand "X" and display name "Y" show as "X Y".
        modelName.setText(model.getBrand().getName() + " " + model.getDisplayName());
        end.setText(LanguageLoader.getInstance().get(this, R.string.screens_live_video_call_end));
        end.setOnClickListener(v -> endCall());

        // Checked only once, after the views are set up. Being offline at creation goes straight
        // to the error screen, and nothing here watches for a connection lost later.
        if (!Common.checkConnection(this)) {
            callFailed();
        }
    }

    private void endCall() {
        Bundle b = new Bundle();
        b.putSerializable("MODEL", model);
        FlowController.startActivity(this, FlowController.Activities.LIVE_VIDEO_CALL_FINISHED, true, b, false, null);
    }

    private void callFailed() {
        Bundle b = new Bundle();
        b.putSerializable("MODEL", model);
        FlowController.startActivity(this, FlowController.Activities.LIVE_VIDEO_CALL_ERROR, true, b, false, null);
    }

    /**
     * Overridden without calling super, so Back never simply closes the call and follows the
     * end-call path instead.
     */
    @Override
    public void onBackPressed() {
        endCall();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The close arrow also ends the call through endCall rather than just finishing.
        if (item.getItemId() == android.R.id.home) {
            endCall();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
