/*
 * Starts PushListenerService with a message intent, as when a push arrives, and checks which
 * screen opens. It also checks that UserStorage marks the start as coming from a push. A message
 * with a model_id opens that model's detail, and Back from it starts the home screen on a cleared
 * task. A message with only text opens the notifications.
 */
package com.ixsavan.trive.domain.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixsavan.trive.data.storage.UserStorage;
import com.ixsavan.trive.presentation.activities.drawer.MainActivity;
import com.ixsavan.trive.presentation.activities.models.detail.ModelDetailActivity;
import com.ixsavan.trive.presentation.activities.notifications.NotificationsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.AppDriver;

/**
 * Opening the app from a push message (J3): a message naming a model opens its detail, whose Back
 * then leads home on a clean task; any other opens the notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class PushListenerServiceTest {

    @Before
    public void setUp() {
        // The backend is reset before every test, so data left by an earlier test cannot change
        // what the screens show.
        AppDriver.backend();
        AppDriver.debug("POST", "/debug/reset");
    }

    @Test
    public void aMessageNamingAModelOpensItsDetailAndBackLeadsHome() {
        UserStorage.saveFirstUse(false);
        deliver(new Intent().putExtra("model_id", "2"));

        Activity detail = AppDriver.next();
        assertEquals(ModelDetailActivity.class, detail.getClass());
        // The detail shows the name of model 2, so the screen loaded that model from the backend.
        assertTrue(AppDriver.texts(detail).contains("Astra"));
        assertTrue(UserStorage.isStartedFromPush());

        detail.onBackPressed();
        // peekNextStartedActivity reads the next started intent but leaves it queued for the step
        // below.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // FLAG_ACTIVITY_CLEAR_TASK starts home on an emptied task, so Back from home cannot return
        // to the detail.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(MainActivity.class, AppDriver.follow(detail).getClass());
    }

    @Test
    public void anyOtherMessageOpensTheNotifications() {
        AppDriver.signIn("demo@example.com", "secret123");
        // Unlike the model message, this one carries text but no model_id, and the user is signed
        // in.
        deliver(new Intent().putExtra("message", "Tu prueba de conducción está confirmada."));

        Activity notifications = AppDriver.next();
        assertEquals(NotificationsActivity.class, notifications.getClass());
        // The screen shows the server's text, which names the car, not the text sent in the
        // message, so the notifications are loaded from the backend.
        assertTrue(AppDriver.texts(notifications).contains("Tu prueba de conducción del Opel Astra está confirmada."));
        assertTrue(UserStorage.isStartedFromPush());
    }

    /** Hands the message to the app as the push stand-in does. */
    private static void deliver(Intent message) {
        Context app = RuntimeEnvironment.getApplication();
        // The message extras travel on the service's start intent together with a "from" extra
        // naming the sender.
        app.startService(message.setClass(app, PushListenerService.class).putExtra("from", "backend"));
        AppDriver.services();
    }
}
