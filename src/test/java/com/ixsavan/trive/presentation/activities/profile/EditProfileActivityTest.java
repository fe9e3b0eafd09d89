/*
 * Walks new accounts from home through profile and settings to the profile editor and checks what
 * saving does. It covers field and password validation, and a saved profile reappearing on the
 * profile screen and in the editor. It also covers a password recovery request for an account
 * created through Google sign-in, and account deletion with its confirmations. editFrom keeps the
 * profile and settings screens in fields, so a test can resume the first or reopen the editor from
 * the second. fill, type, pickBirthdate and save set up and submit the form, and save and type are
 * also used by EditAddressesActivityTest.
 */
package com.ixsavan.trive.presentation.activities.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.ixsavan.trive.R;
import com.ixsavan.trive.data.storage.UserStorage;
import com.ixsavan.trive.presentation.activities.drawer.ProfileActivityTest;
import com.ixsavan.trive.presentation.activities.registration.SignUpActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import io.intercom.android.sdk.Intercom;
import start.AppDriver;

/**
 * Editing the profile and the password (J45), recovering a password the account never had, and
 * deleting the account (J46), each on a new account.
 */
@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest {

    /**
     * Set by every editFrom call and read later in the same test.
     */
    private Activity profile;
    private Activity settings;

    @Before
    public void setUp() {
        AppDriver.backend();
    }

    @After
    public void tearDown() {
        // Puts GoogleSignInApi's email back to its STAND_IN_EMAIL constant after each test, so the
        // address set in anAccountWithoutPasswordAsksForOne does not carry over.
        GoogleSignInApi.setStandInEmail(GoogleSignInApi.STAND_IN_EMAIL);
    }

    @Test
    public void savedProfileComesBackAndTheNameFollows() {
        Activity edit = editFrom(ProfileActivityTest.signUp(unique("perfil")));
        String email = unique("ana");
        fill(edit, "Ana", "Martín", "Sanz", "12345678Z", "600111222");
        pickBirthdate(edit);
        AppDriver.click(edit, R.id.male_layout);
        type(edit, R.id.email, email);
        // The password field takes the current password and the confirm field the new one; signing
        // in with secret456 at the end shows the change was saved.
        type(edit, R.id.password, "secret123");
        type(edit, R.id.password_confirm, "secret456");
        save(edit);

        assertTrue(AppDriver.texts(edit).contains("Cambios guardados"));
        assertTrue(edit.isFinishing());
        // The profile screen is resumed by hand, as on a return from the editor, so it reloads the
        // greeting and the email.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(profile);
        assertTrue(AppDriver.texts(profile).contains("¡Hola Ana!"));
        assertTrue(AppDriver.texts(profile).contains(email));

        AppDriver.click(settings, R.id.profile);
        Activity again = AppDriver.next();
        assertEquals("Ana", AppDriver.text(again, R.id.name));
        assertEquals("05/03/1990", AppDriver.text(again, R.id.birthdate));
        // Full opacity on the male option marks it as the saved choice.
        assertEquals(1f, again.findViewById(R.id.male).getAlpha(), 0f);
        assertEquals(email, AppDriver.text(again, R.id.email));
        AppDriver.signIn(email, "secret456");
    }

    @Test
    public void saveChecksTheFieldsAndTheOldPassword() {
        String email = unique("claves");
        Activity edit = editFrom(ProfileActivityTest.signUp(email));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.password_parent).getVisibility());

        // An email with nothing after the @ fails the format check, and the name error is still
        // empty at that point; once the email is valid, the empty name and phone fail as required.
        type(edit, R.id.email, "ana@");
        save(edit);
        assertEquals("El formato no es válido", AppDriver.text(edit, R.id.email_error_message));
        assertEquals("", AppDriver.text(edit, R.id.name_error));

        type(edit, R.id.email, email);
        save(edit);
        assertEquals("Este campo es obligatorio", AppDriver.text(edit, R.id.name_error));
        assertEquals("Este campo es obligatorio", AppDriver.text(edit, R.id.phone_error));
        assertFalse(edit.isFinishing());

        fill(edit, "Ana", "Martín", "Sanz", "12345678Z", "600111222");
        pickBirthdate(edit);
        type(edit, R.id.password, "secret123");
        // A three-character new password fails the six-character minimum; after that, a wrong
        // current password brings the wrong-password message and the screen stays open.
        type(edit, R.id.password_confirm, "abc");
        save(edit);
        assertEquals("La contraseña debe tener al menos 6 caracteres", AppDriver.text(edit, R.id.password_error_message2));

        type(edit, R.id.password, "wrong-one");
        type(edit, R.id.password_confirm, "secret456");
        save(edit);
        assertTrue(AppDriver.texts(edit).contains("La contraseña actual no es correcta."));
        assertFalse(edit.isFinishing());
        // Signing in with the original password proves that neither failed save changed it.
        AppDriver.signIn(email, "secret123");
    }

    @Test
    public void anAccountWithoutPasswordAsksForOne() {
        String email = unique("google");
        GoogleSignInApi.setStandInEmail(email);
        UserStorage.saveFirstUse(false);
        Activity entry = AppDriver.launch();
        AppDriver.click(entry, R.id.google);
        // The started sign-in intent is handed back to the entry screen as its own result with
        // RESULT_OK, which completes Google sign-in for the email set above.
        Intent signIn = shadowOf(entry).getNextStartedActivityForResult().intent;
        shadowOf(entry).receiveResult(signIn, Activity.RESULT_OK, signIn);
        AppDriver.settle();
        Activity edit = editFrom(AppDriver.follow(entry));
        // An account created this way has no password, so the password section is hidden.
        assertEquals(View.GONE, edit.findViewById(R.id.password_parent).getVisibility());

        type(edit, R.id.email, "");
        // Recovery refuses an empty email field; once the address is filled in, the backend
        // records the request, which shows up in the debug state's password_requests.
        AppDriver.click(edit, R.id.recover_password);
        assertEquals("El email no puede estar vacío", AppDriver.text(edit, R.id.email_error_message));

        type(edit, R.id.email, email);
        AppDriver.click(edit, R.id.recover_password);
        assertTrue(AppDriver.texts(edit).contains(
                "Te hemos enviado un email con las instrucciones para cambiar tu contraseña."));
        assertTrue(AppDriver.debug("GET", "/debug/state").get("password_requests").toString().contains(email));
    }

    @Test
    public void deletingTheAccountSignsOutOnlyWhenConfirmed() {
        String email = unique("borrar");
        Activity edit = editFrom(ProfileActivityTest.signUp(email));
        // A Facebook session is opened as well, so the checks after deletion can show that
        // sign-out reaches it.
        AccessToken facebook = LoginManager.getInstance().logInStandInAccount();

        AppDriver.click(edit, R.id.delete);
        // Declining the confirmation leaves the user on the server; accepting deletes the user and
        // shows a final notice that cannot be cancelled.
        ProfileActivityTest.answer(DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(AppDriver.serverUser(email));

        AppDriver.click(edit, R.id.delete);
        ProfileActivityTest.answer(DialogInterface.BUTTON_POSITIVE);
        assertNull(AppDriver.serverUser(email));
        assertTrue(AppDriver.texts(edit).contains("Tu cuenta y tus datos se han eliminado."));
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        ProfileActivityTest.answer(DialogInterface.BUTTON_POSITIVE);

        // Once that notice is accepted, the app is signed out of its own storage, Facebook and
        // Intercom, and it starts the sign-up screen with FLAG_ACTIVITY_CLEAR_TASK, so the earlier
        // screens are dropped.
        assertFalse(UserStorage.isLoggedIn());
        assertFalse(LoginManager.getInstance().isLoggedIn(facebook));
        assertNull(Intercom.client().getRegistration());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(SignUpActivity.class, AppDriver.follow(edit).getClass());
    }

    /** Home, profile, settings, edit profile. */
    private Activity editFrom(Activity home) {
        profile = ProfileActivityTest.profileFrom(home);
        settings = ProfileActivityTest.settingsFrom(profile);
        AppDriver.click(settings, R.id.profile);
        Activity edit = AppDriver.next();
        assertEquals(EditProfileActivity.class, edit.getClass());
        return edit;
    }

    private static void fill(Activity edit, String name, String surname, String second, String id, String phone) {
        type(edit, R.id.name, name);
        type(edit, R.id.surname, surname);
        type(edit, R.id.second_surname, second);
        type(edit, R.id.id_number, id);
        type(edit, R.id.phone_number, phone);
    }

    /** Taps the birth date and picks 5 March 1990. */
    private static void pickBirthdate(Activity edit) {
        AppDriver.click(edit, R.id.birthdate);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 2 is March, and the saved date reads back as
        // 05/03/1990.
        picker.updateDate(1990, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
    }

    static void save(Activity edit) {
        // Saving goes through the options menu item action_save, clicked via Robolectric's
        // activity shadow; the settle that follows lets the result reach the screen before the
        // caller asserts.
        shadowOf(edit).clickMenuItem(R.id.action_save);
        AppDriver.settle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String unique(String name) {
        // The nanoTime suffix gives each call a different email, so accounts created across tests
        // on the backend, which is not reset here, get distinct addresses.
        return name + System.nanoTime() + "@trive.es";
    }
}
