/*
 * Drives the address step of a test-drive booking against a reset backend, reaching it through the
 * launcher's discover button. One test checks the prefilled delivery address, that a picked street
 * suggestion fills the postal code, and that next opens the schedule. The other walks the form
 * through four invalid states, and each must keep the screen open with its own message.
 */
package com.ixsavan.trive.presentation.activities.testdrives;

import android.app.Activity;
import android.widget.EditText;

import com.ixsavan.trive.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import start.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The address step of a test-drive booking (J30).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TestDriveAddressActivityTest {

    @Before
    public void setUp() {
        AppDriver.backend();
        // Resetting before each test restores the seeded account, so edits made in one test never
        // change the prefilled values another test expects.
        AppDriver.debug("POST", "/debug/reset");
    }

    @Test
    public void deliveryAddressPrefilledAndPickedStreetBringsItsPostalCode() {
        Activity address = address();
        assertTrue(AppDriver.texts(address).containsAll(Arrays.asList("Calle de Alcalá", "20", "28014")));

        // pickStreet returns the suggestion's text, and that same text must land in the street
        // field and bring its own postal code.
        assertEquals("Calle de Serrano, Madrid, España", BookingSteps.pickStreet(address, "Serrano"));
        assertEquals("Calle de Serrano, Madrid, España", field(address, R.id.user).getText().toString());
        assertEquals("28001", field(address, R.id.cp).getText().toString());

        AppDriver.click(address, R.id.next);
        assertEquals(TestDriveScheduleActivity.class, AppDriver.next().getClass());
    }

    @Test
    public void formKeepsWrongAddressesWithTheirCause() {
        Activity address = address();
        field(address, R.id.user).setText("Calle Mayor");
        // A typed street that was never picked from the suggestions is refused even though the
        // field is not empty.
        assertStaysWith(address, R.string.validate_form_autocomplete);

        // Picking a suggestion clears the autocomplete cause, so the next case fails only on the
        // four-digit postal code.
        BookingSteps.pickStreet(address, "Calle Mayor");
        field(address, R.id.cp).setText("2801");
        assertStaysWith(address, R.string.validate_form_cp);

        field(address, R.id.number).setText("");
        field(address, R.id.cp).setText("28013");
        assertStaysWith(address, R.string.validate_form_empty_fields);

        field(address, R.id.number).setText("5");
        field(address, R.id.cp).setText("29001");
        // A well-formed five-digit code is refused with a different message than a malformed one.
        assertStaysWith(address, R.string.wrong_cp_testdrive);
    }

    private static Activity address() {
        Activity launcher = BookingSteps.launcher("demo@example.com");
        AppDriver.click(launcher, R.id.discover_me);
        return AppDriver.next();
    }

    private static EditText field(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static void assertStaysWith(Activity address, int message) {
        AppDriver.click(address, R.id.next);
        assertTrue(AppDriver.texts(address).contains(address.getString(message)));
        // A null from next() shows that no activity was started, so the screen stayed on the
        // address step.
        assertNull(AppDriver.next());
    }
}
