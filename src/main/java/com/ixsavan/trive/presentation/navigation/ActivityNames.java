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

import java.util.Map;

/**
 * Static lookup tables, built once when the class loads. One maps an activity class name to an
 * analytics screen name, and the other maps an integer screen id to an activity class.
 */
public class ActivityNames {
    /**
     * Keys are fully qualified names from Class.getName(), so moving or renaming an activity
     * changes its key. Activities not listed, such as the transmission, availability and
     * consumption filters and the live video screens, have no screen name here.
     */
    protected static final Map<String, String> googleAnalyticsScreens;
    /**
     * Keys are screen ids, and each id maps to exactly one activity. Ids 0 to 62 are used, except
     * 35, 42, 43 and 44.
     */
    protected static final Map<Integer, Class<?>> flowControllerScreens;

    static {
        // ArrayMap keeps entries in compact sorted arrays and finds keys by binary search on their
        // hash, which suits small tables like these. It is not synchronized.
        Map<String, String> googleAnalyticsMap = new ArrayMap<>();

        // Putting a key that is already present replaces its earlier value, so each activity
        // should appear once in this table.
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

        googleAnalyticsScreens = googleAnalyticsMap;

        Map<Integer, Class<?>> flowControllerMap = new ArrayMap<>();

        // The order of these puts does not matter. Lookups go by key, and ArrayMap iterates in
        // hash order rather than insertion order.
        flowControllerMap.put(11, MainActivity.class);
        flowControllerMap.put(2, WalkthroughActivity.class);
        flowControllerMap.put(4, SignUpActivity.class);
        flowControllerMap.put(8, SignUpEmailActivity.class);
        flowControllerMap.put(5, NeedAccountActivity.class);
        flowControllerMap.put(6, SignUpFromNavigationActivity.class);
        flowControllerMap.put(7, LoginFromNavigationActivity.class);
        flowControllerMap.put(9, LogInActivity.class);
        flowControllerMap.put(10, ResetPasswordActivity.class);
        flowControllerMap.put(0, AboutActivity.class);
        flowControllerMap.put(3, HelpActivity.class);
        flowControllerMap.put(1, TermsOfUseActivity.class);
        flowControllerMap.put(12, ExploreActivity.class);
        flowControllerMap.put(19, ModelDetailActivity.class);
        flowControllerMap.put(22, GalleryZoomActivity.class);
        flowControllerMap.put(20, StockVersionDetailActivity.class);
        flowControllerMap.put(21, FullInformationModelActivity.class);
        flowControllerMap.put(23, FullInformationVersionActivity.class);
        flowControllerMap.put(13, FiltersActivity.class);
        flowControllerMap.put(15, BrandsFilterActivity.class);
        flowControllerMap.put(14, UsageFilterActivity.class);
        flowControllerMap.put(16, TransmissionFilterActivity.class);
        flowControllerMap.put(17, AvailabilityFilterActivity.class);
        flowControllerMap.put(18, ConsumptionFilterActivity.class);
        flowControllerMap.put(25, ProfileActivity.class);
        flowControllerMap.put(26, EditProfileActivity.class);
        flowControllerMap.put(27, EditAddressesActivity.class);
        flowControllerMap.put(28, FavoritesActivity.class);
        flowControllerMap.put(29, TestDrivesActivity.class);
        flowControllerMap.put(30, SettingsActivity.class);
        flowControllerMap.put(31, SocialAccountsActivity.class);
        flowControllerMap.put(32, SavedActivity.class);
        flowControllerMap.put(34, FullSignUpActivity.class);
        flowControllerMap.put(36, TestDriveAddressActivity.class);
        flowControllerMap.put(37, TestDriveScheduleActivity.class);
        flowControllerMap.put(38, TestDriveMoreTimeActivity.class);
        flowControllerMap.put(39, TestDriveSpecialRequestsActivity.class);
        flowControllerMap.put(40, TestDriveResumeActivity.class);
        flowControllerMap.put(41, TestDriveBookedActivity.class);
        flowControllerMap.put(33, NotificationsActivity.class);
        flowControllerMap.put(24, PurchaseActivity.class);

        flowControllerMap.put(46, LiveVideoAnonOnTimeActivity.class);
        flowControllerMap.put(47, LiveVideoNotOnTimeActivity.class);
        flowControllerMap.put(48, LiveVideoCallActivity.class);
        flowControllerMap.put(49, LiveVideoFinishedActivity.class);
        flowControllerMap.put(50, LiveVideoErrorActivity.class);
        flowControllerMap.put(51, MagazineActivity.class);
        flowControllerMap.put(52, MagazineDetailActivity.class);
        flowControllerMap.put(53, MagazineWebViewActivity.class);
        flowControllerMap.put(54, LiveVideoLauncherActivity.class);
        flowControllerMap.put(55, TestDriveLauncherActivity.class);
        flowControllerMap.put(56, LiveVideoInfoActivity.class);
        flowControllerMap.put(57, TestDriveInfoActivity.class);
        flowControllerMap.put(45, PdfActivity.class);
        // A new screen needs an id not already used here. Reusing one silently replaces the
        // activity already mapped to it.
        flowControllerMap.put(62, NoDataActivity.class);
        flowControllerMap.put(58, LiveVideoUnavailableActivity.class);
        flowControllerMap.put(59, WhatIsTriveActivity.class);
        flowControllerMap.put(60, JobsActivity.class);
        flowControllerMap.put(61, PrivacyActivity.class);

        // The fields are assigned only after every put. Static initialisation finishes before any
        // other code can read them, so callers never see a partly filled table.
        flowControllerScreens = flowControllerMap;
    }

    /**
     * Only static access is intended, so there are no instances or subclasses.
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
