/*
 * Exercises the stock version detail screen against a backend that is reset before each test. It
 * checks the sheet's texts for a saved version and that the photo gallery survives a trip to full
 * screen. It also checks that replies lacking finance fields still render, the favourite heart
 * with and without an account, the redirect from an inactive version to its model, and the quote
 * form. Screens open with an intent carrying the version id, built by the helper at the end. Each
 * test signs in for itself, so the heart test can start signed out. Effects on the server are
 * checked through the debug state and through the favourites helper shared with
 * ModelDetailActivityTest.
 */
package com.ixsavan.trive.presentation.activities.models.detail;

import static com.ixsavan.trive.presentation.activities.models.detail.ModelDetailActivityTest.favourites;
import static com.ixsavan.trive.presentation.activities.models.detail.ModelDetailActivityTest.icon;
import static com.ixsavan.trive.presentation.activities.models.detail.ModelDetailActivityTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixsavan.trive.R;
import com.ixsavan.trive.domain.models.general.version.Version;
import com.ixsavan.trive.presentation.activities.models.GalleryZoomActivity;
import com.ixsavan.trive.presentation.activities.registration.NeedAccountActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import start.AppDriver;

/**
 * Version detail (J25) with its heart (J26) and the quote request (J50).
 */
@RunWith(RobolectricTestRunner.class)
public class StockVersionDetailActivityTest {

    @Before
    public void setUp() {
        AppDriver.backend();
        AppDriver.debug("POST", "/debug/reset");
    }

    @Test
    public void savedVersionShowsItsSheetAndKeepsItsGallery() {
        // Signing in before the screen is built matters: the selected heart asserted below relies
        // on the demo account already having version 104 saved.
        AppDriver.signIn("demo@example.com", "secret123");
        ActivityController<StockVersionDetailActivity> screen = Robolectric.buildActivity(
                StockVersionDetailActivity.class, version(104)).setup();
        AppDriver.settle();
        Activity version = screen.get();

        assertEquals("Opel", AppDriver.text(version, R.id.brand_year));
        assertEquals("Astra", AppDriver.text(version, R.id.model));
        assertEquals("Astra 1.5 Diésel Business", AppDriver.text(version, R.id.version));
        // Figures use Spanish formatting: a comma for decimals, a dot for thousands and the euro
        // sign after the amount, as in 22.490 €.
        assertEquals("538,45 €/mes", AppDriver.text(version, R.id.price));
        assertEquals("22.490 €", AppDriver.text(version, R.id.total_price));
        assertEquals("TIN 6,99% · TAE 8,12% · 48 meses", AppDriver.text(version, R.id.conditions));
        assertTrue(AppDriver.text(version, R.id.tae_terms).startsWith("Ejemplo para un importe financiado de 22.490 €"));
        assertEquals("Diésel", AppDriver.text(version, R.id.fuel));
        assertEquals("tabbar_fav_selected", icon(version.findViewById(R.id.fav)));

        // Full screen gallery and back: the photos are still there.
        ViewPager pager = version.findViewById(R.id.pager);
        pager.getChildAt(0).findViewById(R.id.imageView).performClick();
        // Pausing and stopping by hand imitates the screen going to the background while the zoom
        // view is in front. Restart, start and resume then bring it back, so the checks below see
        // the gallery after a return.
        screen.pause().stop();
        assertEquals(GalleryZoomActivity.class, AppDriver.next().getClass());
        screen.restart().start().resume();
        AppDriver.settle();
        // The pager is looked up again from the view tree so the check reads what the resumed
        // screen shows; five pages and a counter at 1 de 5 mean the gallery was neither emptied
        // nor moved.
        assertEquals(5, ((ViewPager) version.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals("1 de 5", AppDriver.text(version, R.id.gallery_counter));
    }

    @Test
    public void versionWithoutFinanceTermsStillShowsItsSheet() {
        // onResponse receives Version objects parsed by Gson from edited API replies, so the
        // removed fields reach the screen without going through the network.
        StockVersionDetailActivity version = (StockVersionDetailActivity) AppDriver.start(version(104));
        // Replies for other versions, one without the disclaimer and one without finance data.
        JsonObject noDisclaimer = AppDriver.apiGet("/versions/105").getAsJsonObject();
        noDisclaimer.getAsJsonObject("finance_data").remove("disclaimer");
        version.onResponse(new Gson().fromJson(noDisclaimer, Version.class));
        // The motor text taking the new reply's value shows the sheet was redrawn without a
        // disclaimer; the next reply repeats the check with no finance_data at all.
        assertEquals("1.4 Turbo", AppDriver.text(version, R.id.motor));
        JsonObject noFinance = AppDriver.apiGet("/versions/108").getAsJsonObject();
        noFinance.remove("finance_data");
        version.onResponse(new Gson().fromJson(noFinance, Version.class));
        assertEquals("1.5 BlueHDi", AppDriver.text(version, R.id.motor));
    }

    @Test
    public void heartNeedsAnAccountThenSavesTheVersion() {
        // Nobody is signed in here, so the first heart tap must send the user to the account
        // prompt and leave the icon unselected.
        Activity version = AppDriver.start(version(104));

        AppDriver.click(version, R.id.fav);
        assertEquals(NeedAccountActivity.class, AppDriver.next().getClass());
        assertEquals("tabbar_fav", icon(version.findViewById(R.id.fav)));

        AppDriver.signIn("pablo@example.com", "secret123");
        AppDriver.click(version, R.id.fav);
        assertEquals("tabbar_fav_selected", icon(version.findViewById(R.id.fav)));
        // The new account's saved versions on the server then hold exactly version 104.
        assertEquals(list(104), favourites("versions"));
    }

    @Test
    public void inactiveVersionOffersItsModel() {
        // Version 113 is inactive, so the email button asks whether to see the model instead of
        // showing the quote form; the positive answer opens the model's detail, titled Grandland
        // X.
        Activity version = AppDriver.start(version(113));

        AppDriver.click(version, R.id.send_email);
        assertTrue(AppDriver.texts(version).contains(
                "Esta versión ya no está disponible. ¿Quieres ver otras versiones del modelo?"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        Activity model = AppDriver.next();
        assertEquals(ModelDetailActivity.class, model.getClass());
        assertEquals("Grandland X", AppDriver.text(model, R.id.title2));
    }

    @Test
    public void quoteRequestChecksTheFormThenIsRecorded() {
        Activity version = AppDriver.start(version(104));
        AppDriver.click(version, R.id.send_email);
        // The quote form is the dialog that was shown last, fetched through Robolectric's dialog
        // shadow.
        Dialog form = ShadowDialog.getLatestDialog();
        EditText email = form.findViewById(R.id.email_edit);
        EditText phone = form.findViewById(R.id.phone_edit);

        email.setText("ana@correo.es");
        phone.setText("612345678");
        // A valid email and phone alone leave the send button disabled; only ticking the terms
        // enables it.
        assertFalse(form.findViewById(R.id.purchase_done).isEnabled());
        // With the terms unticked the button is disabled, and the keyboard's Done sends nothing.
        email.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppDriver.settle();
        assertTrue(form.isShowing());
        // An empty purchases list in the debug state proves the Done key sent nothing while the
        // terms were unticked.
        assertEquals(0, AppDriver.debug("GET", "/debug/state").getAsJsonArray("purchases").size());

        form.findViewById(R.id.terms_check).performClick();
        assertTrue(form.findViewById(R.id.purchase_done).isEnabled());
        // With the terms ticked, Done on the email field submits the form, which closes the dialog
        // and shows the email on the version screen.
        email.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppDriver.settle();
        assertFalse(form.isShowing());
        assertTrue(AppDriver.texts(version).contains("ana@correo.es"));
        JsonArray purchases = AppDriver.debug("GET", "/debug/state").getAsJsonArray("purchases");
        JsonObject purchase = purchases.get(0).getAsJsonObject();
        // The recorded purchase refers to the version through master_id, here 104, and keeps the
        // typed email and phone.
        assertEquals(104, purchase.get("master_id").getAsInt());
        assertEquals("ana@correo.es", purchase.get("email").getAsString());
        assertEquals("612345678", purchase.get("phone").getAsString());
    }

    /**
     * Builds the intent that opens the version screen, with the id under the VERSION_ID extra.
     */
    private static Intent version(int versionId) {
        return new Intent(RuntimeEnvironment.getApplication(), StockVersionDetailActivity.class).putExtra("VERSION_ID", versionId);
    }
}
