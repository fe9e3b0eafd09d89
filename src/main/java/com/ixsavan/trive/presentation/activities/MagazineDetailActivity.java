/*
 * Shows one magazine passed in the launching intent: header, content and image inside a collapsing
 * toolbar layout, with a button that opens the web view for it. onCreate reads the magazine first
 * and finishes the activity if that fails, before any view is filled.
 */
package com.ixsavan.trive.presentation.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;

import com.framework.library.view.QTextView;
import com.ixsavan.trive.R;
import com.ixsavan.trive.domain.loggers.Logger;
import com.ixsavan.trive.domain.models.general.magazine.Magazine;
import com.ixsavan.trive.presentation.navigation.FlowController;

import com.bumptech.glide.Glide;

public class MagazineDetailActivity extends AppCompatActivity {

    private Magazine magazine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_magazine_detail);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        // The back arrow set on the action bar below sends its clicks to onOptionsItemSelected as
        // android.R.id.home.
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
        }

        // A missing extras bundle or a value of another type throws here; the return keeps the
        // rest of onCreate from running on a finished activity.
        try {
            magazine = (Magazine) getIntent().getExtras().getSerializable("MAGAZINE");
        } catch (Exception e) {
            Logger.log(e, this);
            finish();
            return;
        }

        getSupportActionBar().setTitle(magazine.getTitle());

        QTextView title = findViewById(R.id.title);
        QTextView text = findViewById(R.id.text);
        QTextView action = findViewById(R.id.action_button);

        title.setText(magazine.getHeader());
        text.setText(magazine.getContent());
        // Forwards the same magazine, under the same key, to MAGAZINE_WEBVIEW.
        action.setOnClickListener(v -> {
            Bundle b = new Bundle();
            b.putSerializable("MAGAZINE", magazine);
            FlowController.startActivity(MagazineDetailActivity.this,
                    FlowController.Activities.MAGAZINE_WEBVIEW, false, b, false, null);
        });


        ImageView image = findViewById(R.id.image);
        // Loads the image fitted inside the view, showing default_car_image if loading fails.
        Glide.with(this)
                .load(magazine.getImageUrl())
                .fitCenter()
                .error(R.drawable.default_car_image)
                .into(image);

        // The same asset font is set for both title states, so the title font does not change
        // while the toolbar collapses.
        Typeface tf = Typeface
                .createFromAsset(getAssets(),
                        "CircularBook.otf");
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.toolbar_layout);
        collapsingToolbarLayout.setCollapsedTitleTypeface(tf);
        collapsingToolbarLayout.setExpandedTitleTypeface(tf);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        boolean handled = true;
        // The home arrow acts like Back and reports the item as handled; other items go to the
        // superclass, whose result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }
}
