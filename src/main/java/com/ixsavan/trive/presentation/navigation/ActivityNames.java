/*
 * Builds two fixed lookup tables once and hands them out through static getters.
 * googleAnalyticsScreens maps an Activity's fully qualified class name to a readable screen label,
 * and flowControllerScreens maps a FlowController.Activities constant to the Activity class it
 * stands for. Both are filled in the static block before either getter can run, and both getters
 * return the same shared map instances held in the fields. The two tables list overlapping but
 * different sets of screens, so a screen present in one may be absent from the other.
 */
package com.ixsavan.trive.presentation.navigation;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import com.ixsavan.trive.presentation.activities.MagazineDetailActivity;
import com.ixsavan.trive.presentation.activities.NoDataActivity;
import com.ixsavan.trive.presentation.activities.drawer.ExploreActivity;
import com.ixsavan.trive.presentation.activities.drawer.MagazineActivity;
import com.ixsavan.trive.presentation.activities.drawer.MainActivity;
import com.ixsavan.trive.presentation.activities.drawer.ProfileActivity;
import com.ixsavan.trive.presentation.activities.drawer.WhatIsTriveActivity;
import com.ixsavan.trive.presentation.activities.favorites.FavoritesActivity;
import com.ixsavan.trive.presentation.activities.favorites.SavedActivity;
import com.ixsavan.trive.presentation.activities.filters.AvailabilityFilterActivity;
import com.ixsavan.trive.presentation.activities.filters.BrandsFilterActivity;
import com.ixsavan.trive.presentation.activities.filters.ConsumptionFilterActivity;
import com.ixsavan.trive.presentation.activities.filters.FiltersActivity;
import com.ixsavan.trive.presentation.activities.filters.TransmissionFilterActivity;
import com.ixsavan.trive.presentation.activities.filters.UsageFilterActivity;
import com.ixsavan.trive.presentation.activities.fullsignup.FullSignUpActivity;
import com.ixsavan.trive.presentation.activities.initial.SplashActivity;
import com.ixsavan.trive.presentation.activities.initial.WalkthroughActivity;
import com.ixsavan.trive.presentation.activities.launchers.livevideo.LiveVideoInfoActivity;
import com.ixsavan.trive.presentation.activities.launchers.livevideo.LiveVideoLauncherActivity;
import com.ixsavan.trive.presentation.activities.launchers.testdrive.TestDriveInfoActivity;
import com.ixsavan.trive.presentation.activities.launchers.testdrive.TestDriveLauncherActivity;
import com.ixsavan.trive.presentation.activities.livevideo.LiveVideoAnonOnTimeActivity;
import com.ixsavan.trive.presentation.activities.livevideo.LiveVideoCallActivity;
import com.ixsavan.trive.presentation.activities.livevideo.LiveVideoErrorActivity;
import com.ixsavan.trive.presentation.activities.livevideo.LiveVideoFinishedActivity;
import com.ixsavan.trive.presentation.activities.livevideo.LiveVideoNotOnTimeActivity;
import com.ixsavan.trive.presentation.activities.livevideo.LiveVideoUnavailableActivity;
import com.ixsavan.trive.presentation.activities.models.GalleryZoomActivity;
import com.ixsavan.trive.presentation.activities.models.detail.ModelDetailActivity;
import com.ixsavan.trive.presentation.activities.models.detail.StockVersionDetailActivity;
import com.ixsavan.trive.presentation.activities.models.fullinformation.FullInformationModelActivity;
import com.ixsavan.trive.presentation.activities.models.fullinformation.FullInformationVersionActivity;
import com.ixsavan.trive.presentation.activities.notifications.NotificationsActivity;
import com.ixsavan.trive.presentation.activities.profile.EditAddressesActivity;
import com.ixsavan.trive.presentation.activities.profile.EditProfileActivity;
import com.ixsavan.trive.presentation.activities.profile.SettingsActivity;
import com.ixsavan.trive.presentation.activities.profile.SocialAccountsActivity;
import com.ixsavan.trive.presentation.activities.profile.TestDrivesActivity;
import com.ixsavan.trive.presentation.activities.purchase.PurchaseActivity;
import com.ixsavan.trive.presentation.activities.registration.LogInActivity;
import com.ixsavan.trive.presentation.activities.registration.LoginFromNavigationActivity;
import com.ixsavan.trive.presentation.activities.registration.NeedAccountActivity;
import com.ixsavan.trive.presentation.activities.registration.ResetPasswordActivity;
import com.ixsavan.trive.presentation.activities.registration.SignUpActivity;
import com.ixsavan.trive.presentation.activities.registration.SignUpEmailActivity;
import com.ixsavan.trive.presentation.activities.registration.SignUpFromNavigationActivity;
import com.ixsavan.trive.presentation.activities.testdrives.TestDriveAddressActivity;
import com.ixsavan.trive.presentation.activities.testdrives.TestDriveBookedActivity;
import com.ixsavan.trive.presentation.activities.testdrives.TestDriveMoreTimeActivity;
import com.ixsavan.trive.presentation.activities.testdrives.TestDriveResumeActivity;
import com.ixsavan.trive.presentation.activities.testdrives.TestDriveScheduleActivity;
import com.ixsavan.trive.presentation.activities.testdrives.TestDriveSpecialRequestsActivity;
import com.ixsavan.trive.presentation.activities.webviews.AboutActivity;
import com.ixsavan.trive.presentation.activities.webviews.HelpActivity;
import com.ixsavan.trive.presentation.activities.webviews.JobsActivity;
import com.ixsavan.trive.presentation.activities.webviews.MagazineWebViewActivity;
import com.ixsavan.trive.presentation.activities.webviews.PdfActivity;
import com.ixsavan.trive.presentation.activities.webviews.PrivacyActivity;
import com.ixsavan.trive.presentation.activities.webviews.TermsOfUseActivity;
import com.ixsavan.trive.presentation.navigation.FlowController.Activities;

import java.util.Map;

public class ActivityNames {
    /**
     * Label table keyed by Class.getName(); for example, the SplashActivity name string maps to
     * "Splash". Because it is protected, code in this package can also reach it directly. The
     * final modifier fixes only the reference, so anyone holding the ArrayMap can still change it.
     */
    protected static final Map<String, String> googleAnalyticsScreens;
    /**
     * Navigation table keyed by the Activities constants; for example, Activities.HOME maps to
     * MainActivity.class. It follows the same access and mutability rules as
     * googleAnalyticsScreens.
     */
    protected static final Map<Integer, Class<?>> flowControllerScreens;

    static {
        // The JVM runs this block once, while initialising the class, so both final fields are set
        // before any getter or other static access completes. ArrayMap keeps its keys in compact
        // sorted hash arrays and finds them by binary search. It gives up a HashMap's
        // constant-time lookup for O(log n) lookups and less memory, which suits tables of a few
        // dozen entries.
        Map<String, String> googleAnalyticsMap = new ArrayMap<>();

        // Lookups must use the same getName() form. SplashActivity.class.getName() finds "Splash",
        // while the short "SplashActivity" from getSimpleName() finds nothing. If a key were put
        // twice, only the label put last would remain.
        googleAnalyticsMap.put(SplashActivity.class.getName(), "Splash");
        googleAnalyticsMap.put(WalkthroughActivity.class.getName(), "Walkthrough");
        googleAnalyticsMap.put(SignUpActivity.class.getName(), "First Sign Up");
        googleAnalyticsMap.put(LogInActivity.class.getName(), "Log In");

        googleAnalyticsMap.put(SignUpEmailActivity.class.getName(), "Register Email");
        googleAnalyticsMap.put(NeedAccountActivity.class.getName(), "Action needs account");
        googleAnalyticsMap.put(LoginFromNavigationActivity.class.getName(), "Log In from navigation");
        googleAnalyticsMap.put(SignUpFromNavigationActivity.class.getName(), "Register from navigation");
        googleAnalyticsMap.put(ResetPasswordActivity.class.getName(), "Reset Password");
        googleAnalyticsMap.put(FullSignUpActivity.class.getName(), "Full Sign Up");
        googleAnalyticsMap.put(MainActivity.class.getName(), "Home");
        googleAnalyticsMap.put(ExploreActivity.class.getName(), "Explore");
        googleAnalyticsMap.put(ProfileActivity.class.getName(), "Profile");
        googleAnalyticsMap.put(FiltersActivity.class.getName(), "Filters");
        googleAnalyticsMap.put(BrandsFilterActivity.class.getName(), "Filter - Brand");
        googleAnalyticsMap.put(UsageFilterActivity.class.getName(), "Filter - Usage");
        googleAnalyticsMap.put(ModelDetailActivity.class.getName(), "Model Detail");
        googleAnalyticsMap.put(FullInformationModelActivity.class.getName(), "Model Full Information");
        googleAnalyticsMap.put(GalleryZoomActivity.class.getName(), "Gallery FullScreen");

        googleAnalyticsMap.put(StockVersionDetailActivity.class.getName(), "Version Detail");
        googleAnalyticsMap.put(FullInformationVersionActivity.class.getName(), "Version Full Information");
        googleAnalyticsMap.put(TestDriveAddressActivity.class.getName(), "Test Drive Address");
        // Labels are written by hand and do not follow class names: TestDriveScheduleActivity is
        // "Test Drive Time" and HelpActivity below is "FAQs". They cannot be derived from the
        // class.
        googleAnalyticsMap.put(TestDriveScheduleActivity.class.getName(), "Test Drive Time");
        googleAnalyticsMap.put(TestDriveSpecialRequestsActivity.class.getName(), "Test Drive Extras");
        googleAnalyticsMap.put(TestDriveResumeActivity.class.getName(), "Test Drive Confirm");
        googleAnalyticsMap.put(TestDriveBookedActivity.class.getName(), "Test Drive Booked - Success");
        googleAnalyticsMap.put(TermsOfUseActivity.class.getName(), "Terms And Conditions");
        googleAnalyticsMap.put(AboutActivity.class.getName(), "About Trive");
        googleAnalyticsMap.put(HelpActivity.class.getName(), "FAQs");
        googleAnalyticsMap.put(EditProfileActivity.class.getName(), "Edit Profile");
        googleAnalyticsMap.put(FavoritesActivity.class.getName(), "Favorites");
        googleAnalyticsMap.put(SavedActivity.class .getName(), "Saved");
        googleAnalyticsMap.put(TestDrivesActivity.class.getName(), "Test Drives");
        googleAnalyticsMap.put(NotificationsActivity.class.getName(), "Notifications");
        googleAnalyticsMap.put(SettingsActivity.class .getName(), "Settings");
        googleAnalyticsMap.put(EditAddressesActivity.class.getName(), "Edit Addresses");
        googleAnalyticsMap.put(SocialAccountsActivity.class.getName(), "Social Networks");
        googleAnalyticsMap.put(WhatIsTriveActivity.class.getName(), "What is Trive?");
        googleAnalyticsMap.put(JobsActivity.class.getName(), "Jobs");
        googleAnalyticsMap.put(PrivacyActivity.class.getName(), "Privacy Terms");

        // Only the classes put above get a label. For any other Activity, such as
        // PurchaseActivity, TransmissionFilterActivity or any live video screen, get returns null,
        // so a caller must cope with a missing label.
        googleAnalyticsScreens = googleAnalyticsMap;

        // This table is built the same way as the label table but covers a different set of
        // screens. SplashActivity has a label but no constant here, while
        // TransmissionFilterActivity, PurchaseActivity and others below have a constant but no
        // label.
        Map<Integer, Class<?>> flowControllerMap = new ArrayMap<>();

        // The Activities constants serve as Integer keys and the values are Class objects. For
        // example, get(Activities.HOME) returns MainActivity.class, and a constant with no entry
        // returns null. If two constants held the same value, the later put would silently replace
        // the earlier class, so each constant needs a distinct value.
        flowControllerMap.put(Activities.HOME, MainActivity.class);
        flowControllerMap.put(Activities.WALKTHROUGH, WalkthroughActivity.class);
        flowControllerMap.put(Activities.SIGNUP, SignUpActivity.class);
        flowControllerMap.put(Activities.SIGNUP_MAIL, SignUpEmailActivity.class);
        flowControllerMap.put(Activities.NEED_ACCOUNT, NeedAccountActivity.class);
        flowControllerMap.put(Activities.SIGNUP_FROM_NAVIGATION, SignUpFromNavigationActivity.class);
        flowControllerMap.put(Activities.LOGIN_FROM_NAVIGATION, LoginFromNavigationActivity.class);
        flowControllerMap.put(Activities.LOGIN, LogInActivity.class);
        flowControllerMap.put(Activities.RESET_PASSWORD, ResetPasswordActivity.class);
        flowControllerMap.put(Activities.ABOUT, AboutActivity.class);
        flowControllerMap.put(Activities.HELP, HelpActivity.class);
        flowControllerMap.put(Activities.TERMS, TermsOfUseActivity.class);
        flowControllerMap.put(Activities.EXPLORE, ExploreActivity.class);
        flowControllerMap.put(Activities.MODEL_DETAIL, ModelDetailActivity.class);
        flowControllerMap.put(Activities.GALLERY, GalleryZoomActivity.class);
        flowControllerMap.put(Activities.STOCK_VERSION_DETAIL, StockVersionDetailActivity.class);
        flowControllerMap.put(Activities.ALL_DETAILS_MODEL, FullInformationModelActivity.class);
        flowControllerMap.put(Activities.ALL_DETAILS_VERSION, FullInformationVersionActivity.class);
        flowControllerMap.put(Activities.FILTERS, FiltersActivity.class);
        flowControllerMap.put(Activities.BRANDS_FILTER, BrandsFilterActivity.class);
        flowControllerMap.put(Activities.USAGE_FILTER, UsageFilterActivity.class);
        flowControllerMap.put(Activities.TRANSMISSION_FILTER, TransmissionFilterActivity.class);
        flowControllerMap.put(Activities.AVAILABILITY_FILTER, AvailabilityFilterActivity.class);
        flowControllerMap.put(Activities.CONSUMPTION_FILTER, ConsumptionFilterActivity.class);
        flowControllerMap.put(Activities.PROFILE, ProfileActivity.class);
        flowControllerMap.put(Activities.EDIT_PROFILE, EditProfileActivity.class);
        flowControllerMap.put(Activities.EDIT_ADDRESSES, EditAddressesActivity.class);
        flowControllerMap.put(Activities.FAVORITES, FavoritesActivity.class);
        flowControllerMap.put(Activities.TEST_DRIVES, TestDrivesActivity.class);
        flowControllerMap.put(Activities.SETTINGS, SettingsActivity.class);
        flowControllerMap.put(Activities.SOCIAL_ACCOUNTS, SocialAccountsActivity.class);
        flowControllerMap.put(Activities.SAVED, SavedActivity.class);
        flowControllerMap.put(Activities.FULL_SIGNUP, FullSignUpActivity.class);
        // Constant names do not always match class names. TESTDRIVE_DELIVERY leads to
        // TestDriveAddressActivity, and ALL_DETAILS_MODEL above leads to
        // FullInformationModelActivity, so check the class here rather than infer it from the
        // name.
        flowControllerMap.put(Activities.TESTDRIVE_DELIVERY, TestDriveAddressActivity.class);
        flowControllerMap.put(Activities.TESTDRIVE_SCHEDULE, TestDriveScheduleActivity.class);
        flowControllerMap.put(Activities.TESTDRIVE_MORETIME, TestDriveMoreTimeActivity.class);
        flowControllerMap.put(Activities.TESTDRIVE_SPECIALREQUESTS, TestDriveSpecialRequestsActivity.class);
        flowControllerMap.put(Activities.TESTDRIVE_RESUME, TestDriveResumeActivity.class);
        flowControllerMap.put(Activities.TESTDRIVE_BOOKED, TestDriveBookedActivity.class);
        flowControllerMap.put(Activities.NOTIFICATIONS, NotificationsActivity.class);
        flowControllerMap.put(Activities.PURCHASE, PurchaseActivity.class);

        // Every entry from here through LIVE_VIDEO_UNAVAILABLE names an Activity with no label in
        // googleAnalyticsScreens. Only WhatIsTriveActivity, JobsActivity and PrivacyActivity at
        // the end have one.
        flowControllerMap.put(Activities.LIVE_VIDEO_ANON_ONTIME, LiveVideoAnonOnTimeActivity.class);
        flowControllerMap.put(Activities.LIVE_VIDEO_ANON_NOTONTIME, LiveVideoNotOnTimeActivity.class);
        flowControllerMap.put(Activities.LIVE_VIDEO_CALL, LiveVideoCallActivity.class);
        flowControllerMap.put(Activities.LIVE_VIDEO_CALL_FINISHED, LiveVideoFinishedActivity.class);
        flowControllerMap.put(Activities.LIVE_VIDEO_CALL_ERROR, LiveVideoErrorActivity.class);
        flowControllerMap.put(Activities.MAGAZINE, MagazineActivity.class);
        flowControllerMap.put(Activities.MAGAZINE_DETAIL, MagazineDetailActivity.class);
        flowControllerMap.put(Activities.MAGAZINE_WEBVIEW, MagazineWebViewActivity.class);
        flowControllerMap.put(Activities.LV_LAUNCHER, LiveVideoLauncherActivity.class);
        flowControllerMap.put(Activities.TD_LAUNCHER, TestDriveLauncherActivity.class);
        flowControllerMap.put(Activities.LIVE_VIDEO_INFO, LiveVideoInfoActivity.class);
        flowControllerMap.put(Activities.TEST_DRIVE_INFO, TestDriveInfoActivity.class);
        flowControllerMap.put(Activities.SHOW_PDF, PdfActivity.class);
        flowControllerMap.put(Activities.NO_DATA, NoDataActivity.class);
        flowControllerMap.put(Activities.LIVE_VIDEO_UNAVAILABLE, LiveVideoUnavailableActivity.class);
        flowControllerMap.put(Activities.WHAT_IS_TRIVE, WhatIsTriveActivity.class);
        flowControllerMap.put(Activities.JOBS, JobsActivity.class);
        flowControllerMap.put(Activities.PRIVACY, PrivacyActivity.class);

        // The field receives the local map only after every put above, so it never refers to a
        // partly filled table.
        flowControllerScreens = flowControllerMap;
    }

    /**
     * The private constructor blocks instances, since the class holds only static tables.
     */
    private ActivityNames() {
    }

    @NonNull
    public static Map<String, String> getGoogleAnalyticsScreens() {
        return googleAnalyticsScreens;
    }

    @NonNull
    public static Map<Integer, Class<?>> getFlowControllerScreens() {
        return flowControllerScreens;
    }
}
