/*
 * Shown after a live video call ends, this screen offers to book a test drive for the same car
 * model. It reads the model from the intent's "MODEL" extra, first as Model and then as
 * ModelAbstract, and calls finish() if both reads fail. The book button opens the test-drive
 * delivery screen with only the model's master id. The back key and the close button both just
 * finish the screen.
 */
package com.ixsavan.trive.presentation.activities.livevideo;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.ixsavan.trive.R;
import com.ixsavan.trive.domain.loggers.Logger;
import com.ixsavan.trive.domain.models.general.model.Model;
import com.ixsavan.trive.domain.models.general.model.ModelAbstract;
import com.ixsavan.trive.presentation.activities.AbstractActivity;
import com.ixsavan.trive.presentation.navigation.FlowController;

public class LiveVideoFinishedActivity extends AbstractActivity {
    private ModelAbstract model;
    /**
     * The book view is the layout's action item; its click starts the test-drive booking.
     */
    LinearLayout book;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_video_finished);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // A failed cast to Model (another ModelAbstract type) or missing extras falls to the
        // second read, which casts to ModelAbstract.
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

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white);
            getSupportActionBar().setTitle("");
        }
        
        book = findViewById(R.id.action);
        book.setOnClickListener(v -> bookTestDrive());
    }
    
    private void bookTestDrive() {
        Bundle b = new Bundle();
        // Only the model's master id crosses to the next screen, under "MODEL_ID", not the whole
        // serialized model.
        b.putInt("MODEL_ID", model.getMasterId());
        FlowController.startActivity(this, FlowController.Activities.TESTDRIVE_DELIVERY, true, b, false, null);
    }

    @Override
    public void onBackPressed() {
        // Back finishes this screen directly instead of taking the superclass's back handling.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Every menu item is consumed here and never reaches the superclass; only home has an
        // effect.
        return true;
    }
}
