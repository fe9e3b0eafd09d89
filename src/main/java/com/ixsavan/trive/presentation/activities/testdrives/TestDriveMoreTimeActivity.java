/*
 * Shows a yes/no question after a test drive. Tapping yes opens the special-requests step through
 * FlowController. Tapping no calls goToNextAction(false), which starts nothing, so the user stays
 * on this screen.
 */
package com.ixsavan.trive.presentation.activities.testdrives;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.framework.library.view.QTextView;
import com.ixsavan.trive.R;
import com.ixsavan.trive.presentation.activities.AbstractActivity;
import com.ixsavan.trive.presentation.navigation.FlowController;

public class TestDriveMoreTimeActivity extends AbstractActivity {

    QTextView yes;
    QTextView no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_drive_more_time);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
            getSupportActionBar().setTitle("");
        }

        yes = findViewById(R.id.yes);
        no = findViewById(R.id.no);

        // Both buttons go through one method, so the navigation choice is made in goToNextAction
        // rather than in the listeners.
        yes.setOnClickListener(view -> {
            goToNextAction(true);
        });
        no.setOnClickListener(view -> {
            goToNextAction(false);
        });
    }

    /**
     * Only a true selection leads anywhere; false falls through with no navigation and no
     * finish().
     */
    private void goToNextAction(boolean selected) {
        if (selected) {
            FlowController.startActivity(this, FlowController.Activities.TESTDRIVE_SPECIALREQUESTS, false, null, false, null);
        }
    }
}
