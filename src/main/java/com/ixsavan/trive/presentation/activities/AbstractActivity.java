/*
 * Abstract base activity whose resume and pause steps are shared by its subclasses. On each resume
 * it styles the toolbar, re-registers the push token with the server when needed, listens for
 * Intercom unread counts to draw a badge on the chat menu item, sends one analytics screen view
 * and marks the app as foreground. onPause removes that listener, cancels the app queue's requests
 * tagged with this class name and marks the app as background. Subclasses override the empty hooks
 * toggleOnModels and updateList and call helpers for error toasts, favourite broadcasts, password
 * toggling, the options panel, date picking and postal-code lookup.
 */
package com.ixsavan.trive.presentation.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.facebook.appevents.AppEventsLogger;
import com.framework.library.language.LanguageLoader;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixsavan.trive.Application;
import com.ixsavan.trive.R;
import com.ixsavan.trive.data.connections.notifications.NotificationSetupConnection;
import com.ixsavan.trive.data.google.GooglePlacesConnection;
import com.ixsavan.trive.data.storage.UserStorage;
import com.ixsavan.trive.domain.interfaces.OnBirthdateSelectedListener;
import com.ixsavan.trive.domain.loggers.Logger;
import com.ixsavan.trive.domain.models.connection.responses.success.favorites.FavoriteResponse;
import com.ixsavan.trive.domain.models.connection.responses.success.notifications.NotificationSetupResponse;
import com.ixsavan.trive.domain.models.general.places.AddressComponent;
import com.ixsavan.trive.domain.models.general.places.GooglePlacesResponse;
import com.ixsavan.trive.domain.utils.Common;
import com.ixsavan.trive.domain.utils.UrlFactory;
import com.ixsavan.trive.presentation.activities.initial.SplashActivity;
import com.ixsavan.trive.presentation.activities.models.detail.ModelDetailActivity;
import com.ixsavan.trive.presentation.activities.testdrives.TestDriveResumeActivity;
import com.ixsavan.trive.presentation.helpers.TransitionHelper;
import com.ixsavan.trive.presentation.navigation.FlowController;
import com.ixsavan.trive.presentation.views.BadgeDrawable;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.UnreadConversationCountListener;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

public abstract class AbstractActivity extends AppCompatActivity {

    /**
     * Null until the first resume; setUpTracker fills it and later resumes reuse it.
     */
    protected Tracker mTracker;

    protected SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Kept from onCreateOptionsMenu so updateChatBadge can find the chat item; while it is null,
     * badge updates are dropped.
     */
    protected Menu menu;

    /**
     * Panel shown and hidden by the more-options helpers; subclasses assign it, and both helpers
     * do nothing while it is null.
     */
    protected View moreOptions;
    /**
     * True after hideMoreOptionsMenu and false after showMoreOptionsMenu; neither helper reads it.
     */
    protected boolean hidden;

    // Added to Intercom at resume and removed at pause.
    private final UnreadConversationCountListener unreadConversationCountListener = this::updateChatBadge;

    /**
     * Reads the FavoriteResponse stored under the same key that sendBroadcastFavoriteModel writes,
     * and passes it to the toggleOnModels hook when present.
     */
    @NonNull
    protected BroadcastReceiver mRefreshModelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, @NonNull Intent intent) {

            FavoriteResponse favoriteModel = (FavoriteResponse)intent.getExtras().getSerializable("FAVORITE_MODEL");
            if (favoriteModel != null) {
                toggleOnModels(favoriteModel);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

    }

    /**
     * Hook for subclasses that list models; the base class does nothing with the favourite change.
     */
    protected void toggleOnModels(@NonNull FavoriteResponse response) {

    }

    /**
     * colorId is a color resource id, resolved against the current theme; MULTIPLY tints the
     * indeterminate spinner. Layouts without a progress_bar view are left unchanged.
     */
    protected void changeLoadingColor(int colorId) {

        ProgressBar progressBar = findViewById(R.id.progress_bar);

        if (progressBar != null)
            progressBar.getIndeterminateDrawable().setColorFilter(ResourcesCompat.getColor(getResources(), colorId, getTheme()),
                                                                  PorterDuff.Mode.MULTIPLY);
    }

    @Override
    protected void onResume() {
        super.onResume();

        applyFontForToolbarTitle(this);

        // These two screens are excluded, so the opaque app bar is forced only on the others.
        if (!(this instanceof ModelDetailActivity) && !(this instanceof TestDriveResumeActivity))
            applyToolbarAlpha();

        // refresh the gcm token if the device language changed
        if (!Locale.getDefault().getLanguage().equals(UserStorage.getLanguage()))
            Common.getGCMToken(this);

        // The splash screen only requests a new token here and skips the server upload.
        if (!(this instanceof SplashActivity))
            checkGCMTokenUpload();

        // Shows the current count at once, since the listener added next reports only later
        // changes.
        updateChatBadge(Intercom.client().getUnreadConversationCount());

        Intercom.client().addUnreadConversationCountListener(unreadConversationCountListener);

        // The first resume finds no tracker, so setUpTracker fetches it and sends the screen view;
        // later resumes reuse it. Either way one screen view is sent per resume.
        if (mTracker != null) {
            mTracker.setScreenName(getGoogleAnalyticsActivityName());
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
        else
            setUpTracker();

        // Facebook app activation is logged on every resume of any subclass.
        AppEventsLogger.activateApp(getApplication());

        UserStorage.saveForeground(true);
    }

    /**
     * Also called on the first resume; it enables advertising-id collection once when the tracker
     * is first fetched.
     */
    protected void setUpTracker() {

        Application application = ((Application)getApplication());
        mTracker = application.getDefaultTracker();
        mTracker.enableAdvertisingIdCollection(true);
        mTracker.setScreenName(getGoogleAnalyticsActivityName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    /**
     * Sets the app bar background alpha to 255, fully opaque, undoing any transparency left on
     * that drawable.
     */
    protected void applyToolbarAlpha() {

        final AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
        if (appBarLayout != null)
            appBarLayout.getBackground().setAlpha(255);
    }

    /**
     * Uploads when the stored refresh flag is set or the device language differs from the saved
     * one, but only for a logged-in user. onResponse then clears the flag and saves the language,
     * so later resumes skip the request until either changes again.
     */
    void checkGCMTokenUpload() {

        boolean languageChanged = !Locale.getDefault().getLanguage().equals(UserStorage.getLanguage());
        if ((UserStorage.shouldRefreshGCM() || languageChanged) && UserStorage.isLoggedIn()) {

            Logger.log("should refresh server GCM token");

            new NotificationSetupConnection(this,
                                            response -> onResponse(response),
                                            error -> onGCMErrorResponse(error)).request();

        }
    }

    /**
     * A failed upload only logs, leaving the flag and saved language as they were, so the next
     * resume tries again.
     */
    void onGCMErrorResponse(VolleyError volleyError) {

        Logger.log(volleyError, this);
    }

    void onResponse(NotificationSetupResponse response) {

        Logger.log("GCM Token updated!!!");

        UserStorage.saveShouldRefreshGCM(false);
        UserStorage.saveLanguage(Locale.getDefault().getLanguage());

    }

    /**
     * Pulling down calls updateList, which is empty here unless a subclass overrides it; layouts
     * without a swiperefresh view get no setup.
     */
    protected void setUpSwipeToRefresh() {

        mSwipeRefreshLayout = findViewById(R.id.swiperefresh);
        if (mSwipeRefreshLayout != null) {

            mSwipeRefreshLayout.setColorSchemeColors(ResourcesCompat.getColor(getResources(), R.color.cool_blue, getTheme()),
                                                     ResourcesCompat.getColor(getResources(), R.color.seafoam_blue, getTheme()));

            mSwipeRefreshLayout.setOnRefreshListener(() -> updateList());
        }
    }

    protected void showRefreshing(boolean show) {

        // Looks the view up again, so this works even if setUpSwipeToRefresh was never called.
        mSwipeRefreshLayout = findViewById(R.id.swiperefresh);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(show);
        }
    }

    protected void updateList() {

    }

    /**
     * Returns true so the menu is shown; the stored menu lets the badge be drawn right away with
     * the current count.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        updateChatBadge(Intercom.client().getUnreadConversationCount());

        return true;
    }

    /**
     * Only the first TextView child of the toolbar, normally the title, gets the font; the loop
     * stops there. Activities without a toolbar view are skipped.
     */
    void applyFontForToolbarTitle(@NonNull Activity context) {

        Toolbar toolbar = context.findViewById(R.id.toolbar);

        if (toolbar != null) {

            for (int i = 0; i < toolbar.getChildCount(); ++i) {

                View view = toolbar.getChildAt(i);

                Typeface titleFont = Typeface.createFromAsset(context.getAssets(), "CircularBook.otf");

                if (view instanceof TextView) {

                    ((TextView) view).setTypeface(titleFont);
                    break;

                }
            }
        }
    }

    /**
     * An auth failure goes to the unauthorized-token flow with no toast; any other error shows the
     * connection toast, after first logging the response body as text when one came back.
     */
    public void onErrorResponse(@NonNull VolleyError error) {

        NetworkResponse response = error.networkResponse;

        Logger.log(error, this);

        if (error instanceof AuthFailureError) {

            FlowController.unauthorizedToken(this);


        } else if (response != null && response.data != null) {

            String json = new String(response.data);
            Logger.log(json);
            connectionError();
        } else {

            connectionError();
        }
    }

    /**
     * Returns the new state to be stored by the caller. Example: called with false, the field
     * shows plain text, the label reads the hide string and true is returned; called again with
     * true, it masks the text again.
     */
    protected boolean togglePassword(boolean isPasswordShown, @NonNull EditText password, @NonNull TextView show) {

        if (!isPasswordShown) {

            // Changing the input type can move the cursor and reset the typeface, so the selection
            // is put back at the end and the font is set again below.
            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            password.setSelection(password.getText().length());
            show.setText(LanguageLoader.getInstance().get(this, R.string.hide));

        } else {

            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            password.setSelection(password.getText().length());
            show.setText(LanguageLoader.getInstance().get(this, R.string.show));
        }

        Typeface font = Typeface.createFromAsset(getAssets(), "CircularBook.otf");
        password.setTypeface(font);

        return !isPasswordShown;

    }

    protected void connectionError() {

        Toast.makeText(this, R.string.connection_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * The action name and the extra key are the same string, the key mRefreshModelReceiver reads.
     */
    protected void sendBroadcastFavoriteModel(FavoriteResponse model) {

        Intent intent = new Intent("FAVORITE_MODEL");

        Bundle b = new Bundle();
        b.putSerializable("FAVORITE_MODEL", model);

        intent.putExtras(b);

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }

    /**
     * Same pattern as the model broadcast, under the version action and key.
     */
    protected void sendBroadcastFavoriteVersion(FavoriteResponse version) {

        Intent intent = new Intent("FAVORITE_VERSION");

        Bundle b = new Bundle();
        b.putSerializable("FAVORITE_VERSION", version);

        intent.putExtras(b);

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }

    /**
     * Builds a FavoriteResponse carrying just the id, as master id, and the flag, then broadcasts
     * it as in the other overload.
     */
    protected void sendBroadcastFavoriteVersion(String versionId, boolean favorite) {

        Intent intent = new Intent("FAVORITE_VERSION");

        Bundle b = new Bundle();

        FavoriteResponse favoriteResponse = new FavoriteResponse();
        favoriteResponse.setMasterId(versionId);
        favoriteResponse.setFavorite(favorite);

        b.putSerializable("FAVORITE_VERSION", favoriteResponse);

        intent.putExtras(b);

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }

    /**
     * Returns false and opens the need-account screen when nobody is logged in, so callers can
     * just stop.
     */
    public boolean userIsLogged() {

        boolean isLogged = false;

        if (!UserStorage.isLoggedIn())
            FlowController.startActivity(this, FlowController.Activities.NEED_ACCOUNT, false, null, false, null);
        else
            isLogged = true;

        return isLogged;
    }

    /**
     * Expects the chat item's icon to be a LayerDrawable holding an ic_badge layer; the count is
     * shown as text, e.g. 3 becomes "3".
     */
    protected void updateChatBadge(int messages) {

        if (menu != null) {

            MenuItem itemChat = menu.findItem(R.id.action_chat);

            if (itemChat != null) {

                LayerDrawable icon = (LayerDrawable) itemChat.getIcon();

                if (icon != null)
                    setBadgeCount(this, icon, String.valueOf(messages));

            }

        }
    }

    /**
     * Reuses an existing BadgeDrawable in the ic_badge layer and creates one only otherwise, so
     * repeated updates change the count in place.
     */
    public static void setBadgeCount(@NonNull Context context, @NonNull LayerDrawable icon, String count) {

        BadgeDrawable badge;

        // Reuse drawable if possible
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);

        if (reuse != null && reuse instanceof BadgeDrawable) {

            badge = (BadgeDrawable) reuse;

        } else {

            badge = new BadgeDrawable(context);

        }

        badge.setCount(count);
        // Mutating first keeps the new layer from being shared with other drawables loaded from
        // the same resource.
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_badge, badge);

    }

    @Override
    protected void onPause() {
        super.onPause();

        //Cancel all the request from this activity.
        ((Application)getApplication()).getRequestQueue().cancelAll(getClass().getName());
        // Pairs with the add in onResume so a paused activity gets no count updates.
        Intercom.client().removeUnreadConversationCountListener(unreadConversationCountListener);
        UserStorage.saveForeground(false);
    }

    /**
     * Marks first use as done, then opens the home screen for a logged-in user or the signup
     * screen otherwise.
     */
    protected void loadConfigurationData() {

        UserStorage.saveFirstUse(false);

        if (UserStorage.isLoggedIn()) {

            FlowController.startActivity(this, FlowController.Activities.HOME, true, null, true, null);

        } else {

            FlowController.startActivity(this, FlowController.Activities.SIGNUP, true, null, true, null);

        }
    }

    String getGoogleAnalyticsActivityName() {

        Map<String, String> screenNames = Application.getGoogleAnalyticsScreens();

        // Screen names are keyed by fully qualified class name; an unmapped activity reports
        // getClass().toString(), e.g. "class
        // com.ixsavan.trive.presentation.activities.initial.SplashActivity".
        return screenNames.containsKey(getClass().getName()) ?
                screenNames.get(getClass().getName()) :
                getClass().toString();
    }

    /**
     * On Lollipop and later the panel is revealed with an animation from its bottom-right corner;
     * older versions just make it visible.
     */
    protected void showMoreOptionsMenu() {

        if (moreOptions != null) {

            hidden = false;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                TransitionHelper.circularRevealBottomRight(moreOptions);
            else
                moreOptions.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Mirror of showMoreOptionsMenu: animated hide on Lollipop and later, plain GONE before.
     */
    protected void hideMoreOptionsMenu() {

        if (moreOptions != null) {

            hidden = true;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                TransitionHelper.circularHideBottomRight(moreOptions);
            else
                moreOptions.setVisibility(View.GONE);
        }

    }

    /**
     * Lets the keyboard's Done key trigger actionView, e.g. submitting a form from its last field.
     */
    protected void linkActionDone(@NonNull EditText editText, @NonNull final View actionView) {

        editText.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;

            // Done acts as a tap on the view only while it is enabled, as a tap would. Other
            // editor actions, and Done on a disabled view, return false so the default handling
            // still runs.
            if (actionId == EditorInfo.IME_ACTION_DONE && actionView.isEnabled()) {

                actionView.performClick();
                handled = true;
            }

            return handled;
        });
    }

    /**
     * monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged; picking 15 March
     * 1990 gives year 1990, month 2, day 15. Time fields keep the current time from getInstance.
     */
    protected DatePickerDialog.OnDateSetListener createOnDateSetListener(OnBirthdateSelectedListener<Calendar> onBirthdateSelectedListener) {

        return (view, year, monthOfYear, dayOfMonth) -> {

            Calendar myCalendar = Calendar.getInstance();
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            onBirthdateSelectedListener.onDateSelected(myCalendar);
        };
    }

    /**
     * Builds a Places details request from the UrlFactory base and the place id; the reply is cast
     * to GooglePlacesResponse and handed on with the same field to fill.
     */
    protected void fetchPostalCode(String placeId, EditText postCode) {

        String url = UrlFactory.PLACES + "/maps/api/place/details/json?key=YOUR_GOOGLE_PLACES_API_KEY&placeid=" + placeId;

        GooglePlacesConnection.getGooglePlacesConnection(url, response -> onGooglePlacesResponse((GooglePlacesResponse)response, postCode));
    }

    protected void onGooglePlacesResponse(GooglePlacesResponse googlePlacesResponse, EditText postCode) {

        // A null response, result or component list leaves the field untouched.
        if (googlePlacesResponse != null && googlePlacesResponse.getResult() != null && googlePlacesResponse.getResult().getAddressComponents() != null) {

            // Each component typed postal_code with a long name posts its own update, so if
            // several match, the last one posted is what the field ends up showing.
            for (AddressComponent addressComponent : googlePlacesResponse.getResult().getAddressComponents())

                if (addressComponent.getTypes().contains("postal_code") && addressComponent.getLongName() != null)

                    runOnUiThread(() -> {

                        // Runs through runOnUiThread, so the field is written only on the UI
                        // thread.
                        postCode.setText(addressComponent.getLongName());
                    });

        }

    }

}
