/*
 * Base for detail screens, holding the shared state for an image pager with a position counter,
 * the spec labels, and a scroll view whose offset drives the app bar's fade and slide. Subclasses
 * call setUpPhotoCarrousel to bind the pager to an empty list that they fill later. They call
 * setUpScrollView once appBarLayout is assigned, because the scroll listener reads it. Page
 * selection flows through onPageChangeListener to updateGalleryCounter, which subclasses may
 * override.
 */
package com.ixsavan.trive.presentation.activities.models.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.view.MenuItem;

import com.framework.library.language.LanguageLoader;
import com.framework.library.view.QTextView;
import com.ixsavan.trive.R;
import com.ixsavan.trive.presentation.activities.AbstractActivity;
import com.ixsavan.trive.presentation.adapters.pageradapters.gallery.GalleryPagerAdapter;
import com.ixsavan.trive.presentation.navigation.FlowController;
import com.ixsavan.trive.presentation.views.CustomNestedScrollView;

import java.util.ArrayList;

public abstract class DetailAbstractActivity extends AbstractActivity {


    @Nullable
    AppBarLayout appBarLayout;


    /**
     * Scroll distance in pixels at which the app bar becomes fully opaque, chosen by
     * setUpScrollView from one of the two constants below.
     */
    double threshold;


    public final static double SCROLL_THRESHOLD_MODEL = 900.0;
    public final static double SCROLL_THRESHOLD_VERSION = 1200.0;


    protected QTextView galleryCounter;


    protected ViewPager mViewPager;
    protected GalleryPagerAdapter mCustomPagerAdapter;

    protected ArrayList<String> photoCarrousel;


    QTextView consumption, consumptionTitle, doors, doorsTitle,
            wheel, wheelTitle, fuel, fuelTitle, transmission, transmissionTitle,
            motor, motorTitle, seats, seatsTitle;


    CustomNestedScrollView scrollView;

    /**
     * Current vertical offset of the app bar, kept by the scroll listener between minus the bar's
     * height and 0.
     */
    int toolBarPosition;

    @NonNull
    protected ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(final int position) {
            updateGalleryCounter(position);
        }

        @Override
        public void onPageScrollStateChanged(final int state) {
        }
    };


    void setUpPhotoCarrousel() {
        photoCarrousel = new ArrayList<>();
        mViewPager = findViewById(R.id.pager);
        mCustomPagerAdapter = new GalleryPagerAdapter(this, photoCarrousel);
        mViewPager.setAdapter(mCustomPagerAdapter);
        mViewPager.addOnPageChangeListener(onPageChangeListener);
    }

    protected void updateGalleryCounter(final int position) {
        final String counter = ((position) + 1) + " " + LanguageLoader.getInstance().get(this, R.string.from2) + " " + photoCarrousel.size();
        // The counter view is looked up on first use when a subclass has not assigned it.
        if (galleryCounter == null) {
            galleryCounter = findViewById(R.id.gallery_counter);
        }
        galleryCounter.setText(counter);
    }


    void setUpScrollView() {
        // ModelDetailActivity fades over 900 px; every other subclass uses 1200 px.
        if (this instanceof ModelDetailActivity) {
            threshold = SCROLL_THRESHOLD_MODEL;
        } else {
            threshold = SCROLL_THRESHOLD_VERSION;
        }
        scrollView = findViewById(R.id.scroll_view);
        // Fades the app bar in while scrolling and moves it with the scroll offset
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {

            if (scrollView.getScrollY() < threshold) {
                // Alpha grows linearly with scroll, e.g. scrollY 450 with threshold 900 gives 0.5,
                // so alpha 127.
                final double diff = scrollView.getScrollY() / threshold;
                appBarLayout.getBackground().setAlpha((int) (diff * 255));
            }
            if ((scrollView.getScrollY() >= threshold) && (appBarLayout != null)) {
                appBarLayout.getBackground().setAlpha(255);
            }

            // Scrolling down moves the bar up by the same delta and scrolling up brings it back.
            // For example, with a 150 px bar a 40 px scroll down from 0 gives -40, and further
            // scrolling stops at -150.
            toolBarPosition -= scrollY - oldScrollY;
            if (toolBarPosition < -appBarLayout.getHeight()) {
                toolBarPosition = -appBarLayout.getHeight();
            } else if (toolBarPosition >= 0) {
                toolBarPosition = 0;
            }
            appBarLayout.setY(toolBarPosition);
        });


        scrollView.setEnableScrolling(false);
    }


    protected void showPDF(@Nullable String pdfUrl, @NonNull Context context) {

        // A null URL opens nothing; otherwise the URL is handed to the PDF screen under the
        // "PDF_URL" key.
        if (pdfUrl != null) {
            Bundle b = new Bundle();
            b.putString("PDF_URL", pdfUrl);
            FlowController.startActivity(this, FlowController.Activities.SHOW_PDF, false, b, false, null);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The toolbar's home arrow closes the screen, the same as the back button.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

}
