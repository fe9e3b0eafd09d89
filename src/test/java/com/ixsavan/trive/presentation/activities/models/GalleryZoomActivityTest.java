/*
 * Tests the full-screen gallery. Tapping the first photo on the model detail opens the gallery
 * with a counter reading position "de" total, and the counter follows the pager. Started directly
 * with a photo list but no position extra, the gallery stays open with an empty pager.
 */
package com.ixsavan.trive.presentation.activities.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.ixsavan.trive.R;
import com.ixsavan.trive.presentation.activities.models.detail.ModelDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import start.AppDriver;

/**
 * Full-screen gallery (J20).
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryZoomActivityTest {

    @Before
    public void setUp() {
        AppDriver.backend();
    }

    @Test
    public void detailPhotoOpensFullScreenWithItsCounter() {
        // Model 2 has five photos, so tapping the first one opens the gallery at "1 de 5".
        Activity astra = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ModelDetailActivity.class)
                .putExtra("MODEL_ID", 2));
        ((ViewPager) astra.findViewById(R.id.pager)).getChildAt(0).findViewById(R.id.imageView).performClick();
        Activity gallery = AppDriver.next();

        assertEquals(GalleryZoomActivity.class, gallery.getClass());
        assertEquals("1 de 5", counter(gallery));
        ((ViewPager) gallery.findViewById(R.id.pager)).setCurrentItem(2);
        AppDriver.settle();
        assertEquals("3 de 5", counter(gallery));
    }

    @Test
    public void withoutItsPositionThePagerStaysEmpty() {
        ArrayList<String> photos = new ArrayList<>();
        // backend() is used here for the base address it returns, to which the photo path is
        // appended.
        photos.add(AppDriver.backend() + "/img/gallery.png");
        Activity gallery = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), GalleryZoomActivity.class)
                .putExtra("GALLERY", photos));

        assertFalse(gallery.isFinishing());
        // Only GALLERY is passed, and the expected result is an adapter count of zero with the
        // activity still open.
        assertEquals(0, ((ViewPager) gallery.findViewById(R.id.pager)).getAdapter().getCount());
    }

    /**
     * Reads the counter text under the gallery pager.
     */
    private static String counter(Activity gallery) {
        return ((TextView) gallery.findViewById(R.id.gallery_counter)).getText().toString();
    }
}
