package com.ixsavan.trive.presentation.navigation;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.newhorizonsvr.trivevr.TriveVRActivity;
import com.welmelio.storagemanager.Storage;
import com.ixsavan.trive.Application;
import com.ixsavan.trive.data.storage.StorageHelper;
import com.ixsavan.trive.data.storage.UserStorage;
import com.ixsavan.trive.domain.loggers.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import me.leolin.shortcutbadger.ShortcutBadger;

public class FlowController {

    private static final String EXTRA_SOURCE_ACTIVITY = "source_activity";

    public static void unauthorizedToken(@NonNull Activity sourceActivity) {
        Logger.log("Unauthorized token, logging user out.");
        Storage sdCardStorage = StorageHelper.getStorage();
        // Storage may be null; the user preferences are cleared either way.
        if (sdCardStorage != null) {
            sdCardStorage.clear();
        }
        UserStorage.clearPreferences();
        try {
            // A count of 0 removes the launcher badge. Badger failures are only logged, so the
            // logout still reaches the signup screen.
            ShortcutBadger.applyCount(sourceActivity, 0);
        } catch (
                Exception e) {
            Logger.log(e, sourceActivity);
        }
        // SIGNUP opens as the root of a fresh task and this screen finishes, so Back cannot return
        // to screens from the logged-out session.
        startActivity(sourceActivity, Activities.SIGNUP, true, null, true, null);

    }

    /**
     * Starts an activity from source activity to target activity. The target activiy is defined by {@code targetActivity}
     *
     * @param sourceActivity {@link Activity} from which the new activity should be started.
     * @param targetActivity int   with the {@link Activities} value of the new activity; unknown values fall back to {@link Activities#HOME}.
     * @param finish         boolean  indicating whether the current activity should be finished or not.
     * @param extras         {@link Bundle}  containing data to be sent to the destination activity.
     * @param cleanTask      boolean indicating whether the current task should be clean or not.
     * @param animation      {@link ActivityOptions} an animation to perform transition.
     */
    public static void startActivity(@NonNull Activity sourceActivity, int targetActivity, boolean finish, Bundle extras, boolean cleanTask, @Nullable ActivityOptions animation) {

        // Any value without a mapped screen opens HOME instead of failing.
        Class<?> activityClass = Application.getFlowControllerScreens().containsKey(targetActivity) ?
                Application.getFlowControllerScreens().get(targetActivity)
                :
                Application.getFlowControllerScreens().get(Activities.HOME);

        Intent intent = new Intent(sourceActivity, activityClass);
        if (cleanTask) {
            // setFlags replaces all flags. NEW_TASK with CLEAR_TASK empties the existing task so
            // the target becomes its only activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        if (extras == null) {
            extras = new Bundle();
        }
        // Every target gets the source's fully qualified class name under "source_activity". This
        // overwrites a caller value with that key and changes the caller's Bundle.
        extras.putString(EXTRA_SOURCE_ACTIVITY, sourceActivity.getClass().getName());
        intent.putExtras(extras);
        if (animation == null) {
            sourceActivity.startActivity(intent);
        } else {
            sourceActivity.startActivity(intent, animation.toBundle());
        }

        // The source finishes only after the start call, so it is still alive when it launches the
        // target.
        if (finish) {
            sourceActivity.finish();
        }
    }

    /**
     * Starts an activity from {@code sourceActivity} to {@code targetActivity}
     *
     * @param sourceActivity {@link Activity}  from which the new activity should be started.
     * @param targetActivity int   with the {@link Activities} value of the new activity.
     * @param requestCode    int  with the request code to identify the input callback method.
     * @param extras         {@link Bundle}  containing data to be sent to the destination activity.
     * @param animation      {@link ActivityOptions} an animation to perform transition.
     */
    public static void startActivityForResult(@NonNull Activity sourceActivity, int targetActivity, int requestCode, Bundle extras, @Nullable ActivityOptions animation) {

        // Unlike startActivity, an unknown value gets no HOME fallback. The lookup result is
        // passed on as is.
        Class<?> activityClass = Application.getFlowControllerScreens().get(targetActivity);

        Intent intent = new Intent(sourceActivity, activityClass);
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putString(EXTRA_SOURCE_ACTIVITY, sourceActivity.getClass().getName());
        intent.putExtras(extras);
        if (animation == null) {
            sourceActivity.startActivityForResult(intent, requestCode);
        } else {

            sourceActivity.startActivityForResult(intent, requestCode, animation.toBundle());
        }
    }

    public static void startVirtualRealityActivity(@NonNull Activity sourceActivity, @Nullable String modelUnityId, String imageModelUrl, String baseUrl) {
        // With a null model id nothing happens: no analytics event and no launch.
        if (modelUnityId != null) {
            Application application = (Application) sourceActivity.getApplication();
            Tracker tracker = application.getDefaultTracker();
            // Advertising ID collection is switched on for the shared default tracker, not just
            // this event.
            tracker.enableAdvertisingIdCollection(true);
            tracker.send(new HitBuilders.EventBuilder()
                    .setAction("Virtual Reality")
                    .setLabel("Unity Activity Started")
                    .build());
            Intent launchTriveVR = new Intent(sourceActivity, TriveVRActivity.class);
            launchTriveVR.putExtra("com.newhorizonsvr.trivevr.MODELID", modelUnityId);
            launchTriveVR.putExtra("com.newhorizonsvr.trivevr.BASEURL", baseUrl);
            launchTriveVR.putExtra("com.newhorizonsvr.trivevr.MODELIMAGE", imageModelUrl);
            launchTriveVR.putExtra("com.newhorizonsvr.trivevr.DEBUG", false);
            // A failure to start the VR screen is logged at debug level and swallowed, so the
            // caller never sees it.
            try {
                sourceActivity.startActivity(launchTriveVR);
            } catch (Exception ex) {
                Log.d("Velmar", "Algo ha pasado...");
            }
        }
    }

    public static void startVideo360(@NonNull Activity sourceActivity, String url) {
        Application application = (Application) sourceActivity.getApplication();
        Tracker tracker = application.getDefaultTracker();
        tracker.enableAdvertisingIdCollection(true);
        tracker.send(new HitBuilders.EventBuilder()
                .setAction("Video 360")
                .setLabel("Video 360 - Youtube Started")
                .build());
        // Nothing catches this call, so a URL with no handler makes it throw
        // ActivityNotFoundException.
        sourceActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void goToPlayStore(@NonNull Context context) {
        final String appPackageName = context.getPackageName();
        try {
            // The market scheme opens the Play Store app. If no app handles it, the web page is
            // opened instead. That second call is not guarded.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            Logger.log(anfe, context);
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * SOURCE retention makes this annotation a compile-time check only. The values are keys for
     * the screen map, so each must stay unique.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Activities {
        int HOME = 11;
        int EXPLORE = 12;
        int FILTERS = 13;
        int USAGE_FILTER = 14;
        int BRANDS_FILTER = 15;
        int TRANSMISSION_FILTER = 16;
        int AVAILABILITY_FILTER = 17;
        int CONSUMPTION_FILTER = 18;
        int MODEL_DETAIL = 19;
        int STOCK_VERSION_DETAIL = 20;
        int ALL_DETAILS_MODEL = 21;
        int GALLERY = 22;
        int ALL_DETAILS_VERSION = 23;
        int PURCHASE = 24;
        int PROFILE = 25;
        int EDIT_PROFILE = 26;
        int EDIT_ADDRESSES = 27;
        int FAVORITES = 28;
        int TEST_DRIVES = 29;
        int SETTINGS = 30;
        int SOCIAL_ACCOUNTS = 31;
        int SAVED = 32;
        int NOTIFICATIONS = 33;
        int FULL_SIGNUP = 34;
        int TESTDRIVE_DELIVERY = 36;
        int TESTDRIVE_SCHEDULE = 37;
        int TESTDRIVE_MORETIME = 38;
        int TESTDRIVE_SPECIALREQUESTS = 39;
        int TESTDRIVE_RESUME = 40;
        int TESTDRIVE_BOOKED = 41;
        int ABOUT = 0;
        int TERMS = 1;
        int WALKTHROUGH = 2;
        int HELP = 3;
        int SIGNUP = 4;
        int NEED_ACCOUNT = 5;
        int SIGNUP_FROM_NAVIGATION = 6;
        int LOGIN_FROM_NAVIGATION = 7;
        int SIGNUP_MAIL = 8;
        int LOGIN = 9;
        int RESET_PASSWORD = 10;
        int SHOW_PDF = 45;
        int LIVE_VIDEO_ANON_ONTIME = 46;
        int LIVE_VIDEO_ANON_NOTONTIME = 47;
        int LIVE_VIDEO_CALL = 48;
        int LIVE_VIDEO_CALL_FINISHED = 49;
        int LIVE_VIDEO_CALL_ERROR = 50;
        int MAGAZINE = 51;
        int MAGAZINE_DETAIL = 52;
        int MAGAZINE_WEBVIEW = 53;
        int LV_LAUNCHER = 54;
        int TD_LAUNCHER = 55;
        int LIVE_VIDEO_INFO = 56;
        int TEST_DRIVE_INFO = 57;
        int LIVE_VIDEO_UNAVAILABLE = 58;
        int WHAT_IS_TRIVE = 59;
        int JOBS = 60;
        int PRIVACY = 61;
        int NO_DATA = 62;

    }
}
