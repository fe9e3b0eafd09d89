/*
 * Starts the purchase request screen directly with a version id and checks what sending does.
 * Signed in, the server records a request holding that id and the account's email, and the
 * confirmation dialog's button closes the screen. Signed out, the account gate opens and nothing
 * is recorded. For an unknown version, a failure message shows and nothing is recorded. Recorded
 * requests are read from the server's debug state, which is reset before each test.
 */
package com.ixsavan.trive.presentation.activities.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixsavan.trive.R;
import com.ixsavan.trive.presentation.activities.registration.NeedAccountActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import start.AppDriver;

/**
 * Purchase request screen (J51); nothing in the app starts it, so it is started as FC 24 would.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {

    @Before
    public void setUp() {
        AppDriver.backend();
        // The reset empties the purchase list, which both the get(0) and the size-0 checks below
        // depend on.
        AppDriver.debug("POST", "/debug/reset");
    }

    @Test
    public void signedInRequestIsRecordedAndTheScreenCloses() {
        AppDriver.signIn("pablo@example.com", "secret123");
        Activity purchase = AppDriver.start(purchase(104));

        AppDriver.click(purchase, R.id.send);
        assertTrue(AppDriver.texts(purchase).contains(
                "Hemos recibido tu solicitud. Un asesor se pondrá en contacto contigo muy pronto."));
        // Index 0 is this test's request, because the reset left the list empty.
        JsonObject request = purchases().get(0).getAsJsonObject();
        assertEquals(104, request.get("master_id").getAsInt());
        assertEquals("pablo@example.com", request.get("email").getAsString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // settle lets the dialog button's handler run, and that handler finishes the activity.
        AppDriver.settle();
        assertTrue(purchase.isFinishing());
    }

    @Test
    public void signedOutGoesToTheGateAndAFailedRequestSaysSo() {
        Activity purchase = AppDriver.start(purchase(104));
        AppDriver.click(purchase, R.id.send);
        assertEquals(NeedAccountActivity.class, AppDriver.next().getClass());
        // The gate opened without any request reaching the server's list.
        assertEquals(0, purchases().size());

        AppDriver.signIn("pablo@example.com", "secret123");
        // Version 999 is not one the server knows, so the request fails and the failure text is
        // shown.
        Activity unknown = AppDriver.start(purchase(999));
        AppDriver.click(unknown, R.id.send);
        assertTrue(AppDriver.texts(unknown).contains("No hemos podido enviar tu solicitud. Inténtalo de nuevo."));
        assertEquals(0, purchases().size());
    }

    private static Intent purchase(int versionId) {
        // The id goes in the VERSION_ID extra, the same key the version detail screen is opened
        // with in TestDrivesActivityTest.
        return new Intent(RuntimeEnvironment.getApplication(), PurchaseActivity.class).putExtra("VERSION_ID", versionId);
    }

    private static JsonArray purchases() {
        return AppDriver.debug("GET", "/debug/state").getAsJsonArray("purchases");
    }
}
