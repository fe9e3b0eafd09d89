/*
 * Final screen of a booking, with dictionary texts for the title, the body and a home button under
 * a toolbar that has no up arrow. The button and Back both go through goHome, so neither one
 * simply closes this screen.
 */
package com.ixsavan.trive.presentation.activities.testdrives;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.framework.library.language.LanguageLoader;
import com.framework.library.view.QTextView;
import com.ixsavan.trive.R;
import com.ixsavan.trive.presentation.activities.AbstractActivity;
import com.ixsavan.trive.presentation.navigation.FlowController;

/**
 * Confirms a booked test drive. It opens on a clean task, so its button (and Back) lead home on a
 * clean task too.
 */
public class TestDriveBookedActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_drive_booked);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Only the title is cleared. No up indicator is turned on, so the toolbar offers no arrow
        // out of this screen.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }

        QTextView title = findViewById(R.id.title);
        QTextView text = findViewById(R.id.text);
        QTextView action = findViewById(R.id.action);
        title.setText(LanguageLoader.getInstance().get(this, R.string.screens_test_drive_booked_title));
        text.setText(LanguageLoader.getInstance().get(this, R.string.screens_test_drive_booked_text));
        action.setText(LanguageLoader.getInstance().get(this, R.string.screens_test_drive_booked_home));
        action.setOnClickListener(v -> goHome());
    }

    private void goHome() {
        FlowController.startActivity(this, FlowController.Activities.HOME, true, null, true, null);
    }

    /**
     * Overridden without calling super, so Back never just finishes this screen and takes the same
     * route home as the button.
     */
    @Override
    public void onBackPressed() {
        goHome();
    }
}
