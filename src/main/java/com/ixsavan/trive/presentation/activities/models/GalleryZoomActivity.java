/*
 * Shows a full-screen, swipeable gallery of image strings passed in the launching intent. It
 * reuses the pager field, counter field and page listener from the detail base class. onCreate
 * attaches the pager to an empty list, fills that list from the "GALLERY" extra, jumps to
 * "GALLERY_POS" and writes the counter. Each later page change updates the counter through the
 * inherited listener.
 */
package com.ixsavan.trive.presentation.activities.models;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.framework.library.language.LanguageLoader;
import com.framework.library.view.QTextView;
import com.ixsavan.trive.R;
import com.ixsavan.trive.presentation.activities.models.detail.DetailAbstractActivity;
import com.ixsavan.trive.presentation.adapters.pageradapters.gallery.GalleryZoomPagerAdapter;
import com.ixsavan.trive.presentation.views.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

public class GalleryZoomActivity extends DetailAbstractActivity {

    GalleryZoomPagerAdapter mCustomZoomPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature is requested before setContentView, because Android requires window
        // features to be set before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.gallery_zoom_activity);
        galleryCounter = findViewById(R.id.gallery_counter);
        photoCarrousel = new ArrayList<>();
        mViewPager = (HackyViewPager) findViewById(R.id.pager);
        mCustomZoomPagerAdapter = new GalleryZoomPagerAdapter(this, photoCarrousel);
        mViewPager.setAdapter(mCustomZoomPagerAdapter);
        mViewPager.addOnPageChangeListener(onPageChangeListener);
        final Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey("GALLERY") && b.containsKey("GALLERY_POS")) {

                // The list is filled after the adapter is attached, so notifyDataSetChanged is
                // needed for the pager to pick up the new pages.
                photoCarrousel.addAll((List<String>) b.getSerializable("GALLERY"));
                mCustomZoomPagerAdapter.notifyDataSetChanged();
                mViewPager.setCurrentItem(b.getInt("GALLERY_POS"));
                // The counter is written here directly as well as by the listener, so the start
                // page shows a value without depending on a page-selected callback.
                updateGalleryCounter(b.getInt("GALLERY_POS"));
            }
        } else {
            // With no extras there is nothing to show, so the activity closes at once.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void updateGalleryCounter(int position) {
        // Builds a one-based label, e.g. position 2 with 5 photos gives "3 <from2 text> 5".
        final String counter = ((position) + 1) + " " + LanguageLoader.getInstance().get(this, R.string.from2) + " " + photoCarrousel.size();
        if (galleryCounter == null) {
            galleryCounter = findViewById(R.id.gallery_counter);
        }
        galleryCounter.setText(counter);
    }
}
