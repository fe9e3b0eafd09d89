/*
 * Exercises the test-drive launcher under Robolectric against a backend that is reset before each
 * test, with each click checked through the next screen it starts. The tests cover swiping the
 * model carousel and booking the centred model, a tap made while no model has loaded, and the
 * three-page info screen that ends in the chat. A final signed-out path reaches the account gate,
 * then switches the offer off to reach the no-data screen. The teardown turns the offer back on so
 * the switched-off state doesn't outlast that test.
 */
package com.ixsavan.trive.presentation.activities.launchers.testdrive;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.ixsavan.trive.R;
import com.ixsavan.trive.data.storage.UserStorage;
import com.ixsavan.trive.presentation.activities.NoDataActivity;
import com.ixsavan.trive.presentation.activities.registration.NeedAccountActivity;
import com.ixsavan.trive.presentation.activities.testdrives.BookingSteps;
import com.rd.PageIndicatorView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.intercom.android.sdk.Intercom;
import start.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The test-drive launcher (J29): its carousel, info screen, account gate and empty offer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TestDriveLauncherActivityTest {

    @Before
    public void setUp() {
        // The backend is started before the reset so the reset reaches it; the counts, names and
        // ids asserted below depend on starting from the same data each time.
        AppDriver.backend();
        AppDriver.debug("POST", "/debug/reset");
    }

    @After
    public void tearDown() {
        // Restores the availability that the signed-out test sets to false partway through.
        AppDriver.debug("POST", "/debug/test_drive?available=true");
    }

    @Test
    public void carSwipedToTheCentreIsNamedAndBooked() {
        Activity launcher = BookingSteps.launcher("demo@example.com");
        PageIndicatorView dots = launcher.findViewById(R.id.pageIndicatorView);
        assertEquals("Ibiza", AppDriver.text(launcher, R.id.model_name));
        // Four models in the carousel give four indicator dots, and the first model is centred on
        // open.
        assertEquals(4, dots.getCount());

        // Swiping to index 1 centres the second model, so its name, its brand and the selected dot
        // must all follow that index.
        BookingSteps.swipe(launcher, 1);
        assertEquals("Astra", AppDriver.text(launcher, R.id.model_name));
        assertEquals("Opel", AppDriver.text(launcher, R.id.model_brand));
        assertEquals(1, dots.getSelection());

        AppDriver.click(launcher, R.id.discover_me);
        // The booking screen gets the centred model's id through the MODEL_ID extra; 2 is that
        // model's id, and 0 is only the default returned when the extra is missing.
        assertEquals(2, AppDriver.next().getIntent().getIntExtra("MODEL_ID", 0));
    }

    @Test
    public void tapBeforeAnyCarIsShownBooksNothing() {
        // Cutting off the filters query leaves the carousel empty, so the button has no centred
        // model to book.
        AppDriver.cutOff("/filters/query");
        Activity launcher = BookingSteps.launcher("demo@example.com");
        AppDriver.click(launcher, R.id.discover_me);
        // No screen may start, and the launcher must stay open rather than finish.
        assertNull(AppDriver.next());
        assertFalse(launcher.isFinishing());
    }

    @Test
    public void infoScreenTurnsThreePagesToTheChat() {
        Activity launcher = BookingSteps.launcher("demo@example.com");
        AppDriver.click(launcher, R.id.more_info);
        Activity info = AppDriver.next();
        ViewPager pages = info.findViewById(R.id.container);
        // The info pager has three pages; the first page's title is visible on open, while the
        // talk text belongs to the last page and is not yet shown.
        assertEquals(3, pages.getAdapter().getCount());
        assertTrue(AppDriver.texts(info).contains(info.getString(R.string.testdrive_info_page1_title)));
        assertFalse(AppDriver.texts(info).contains(info.getString(R.string.testdrive_info_talk)));

        // Jumps to the last page without animation; settle lets the pager lay that page out before
        // its texts are read.
        pages.setCurrentItem(2, false);
        AppDriver.settle();
        assertTrue(AppDriver.texts(info).contains(info.getString(R.string.testdrive_info_page3_title)));
        // Counting messenger displays before and after the tap shows that the talk button opens
        // the chat exactly once.
        int shown = Intercom.client().getMessengerDisplayCount();
        AppDriver.click(info, R.id.talk_button);
        assertEquals(shown + 1, Intercom.client().getMessengerDisplayCount());
    }

    @Test
    public void signedOutMeetsTheAccountGateAndNoOfferShowsNoData() {
        // Clears the first-use flag before launching; the launch is then expected to show the
        // sign-up screen, whose skip continues signed out to home.
        UserStorage.saveFirstUse(false);
        Activity signUp = AppDriver.launch();
        AppDriver.click(signUp, R.id.skip);
        Activity home = AppDriver.next();
        AppDriver.click(home, R.id.test_drive_layout);
        Activity launcher = AppDriver.next();
        // Signed out, the book button leads to the account gate instead of booking.
        AppDriver.click(launcher, R.id.discover_me);
        assertEquals(NeedAccountActivity.class, AppDriver.next().getClass());

        // With the offer off, the same home tile leads through the started screen to the no-data
        // screen, whose text names the test drive.
        AppDriver.debug("POST", "/debug/test_drive?available=false");
        AppDriver.click(home, R.id.test_drive_layout);
        Activity noData = AppDriver.follow(AppDriver.next());
        assertEquals(NoDataActivity.class, noData.getClass());
        assertTrue(AppDriver.texts(noData).contains(noData.getString(R.string.test_drive)));
    }
}
