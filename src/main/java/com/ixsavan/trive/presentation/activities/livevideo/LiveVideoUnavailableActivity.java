/*
 * Notice screen with a toolbar close arrow and an empty title, one dictionary text and a back
 * button. Both the arrow and the button only finish the activity.
 */
package com.ixsavan.trive.presentation.activities.livevideo;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.framework.library.language.LanguageLoader;
import com.framework.library.view.QTextView;
import com.ixsavan.trive.R;
import com.ixsavan.trive.presentation.activities.AbstractActivity;

/**
 * Says that the live video service is down for maintenance (the schedule reply's maintenance
 * flag); the back control closes it.
 */
public class LiveVideoUnavailableActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_video_unavailable);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The title is set to an empty string, so the toolbar shows nothing but the close icon.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white);
            getSupportActionBar().setTitle("");
        }

        QTextView text = findViewById(R.id.text);
        QTextView back = findViewById(R.id.back);
        text.setText(LanguageLoader.getInstance().get(this, R.string.screens_live_video_unavailable));
        back.setText(LanguageLoader.getInstance().get(this, R.string.screens_back));
        back.setOnClickListener(v -> finish());
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The close arrow arrives as android.R.id.home. Like the back button, it only finishes and
        // sends no result to the screen that opened this one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
