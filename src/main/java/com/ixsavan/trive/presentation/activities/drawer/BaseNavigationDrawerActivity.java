/*
 * Base class for screens that share a navigation drawer. A subclass passes a screen code to
 * initializeViews, and that code picks the layout, toolbar title, options menu and which drawer
 * entries should not navigate. The drawer shows one set of sections when UserStorage reports a
 * logged-in user and another when it does not. For a logged-in user, requestUserInfo fetches the
 * user, stores the name, email and unread count, updates the launcher badge and redraws the
 * drawer. Each drawer action hands its navigation to toggle.runWhenIdle and then closes the
 * drawer. initializeViews must run before the first onResume, because onResume calls
 * updateLoginOptions, which reads navigationView.
 */
package com.ixsavan.trive.presentation.activities.drawer;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.framework.library.language.LanguageLoader;
import com.framework.library.view.QTextView;
import com.google.android.gms.analytics.HitBuilders;
import com.ixsavan.trive.Application;
import com.ixsavan.trive.R;
import com.ixsavan.trive.data.connections.profile.user.GetUserConnection;
import com.ixsavan.trive.data.storage.UserStorage;
import com.ixsavan.trive.domain.loggers.Logger;
import com.ixsavan.trive.presentation.activities.AbstractActivity;
import com.ixsavan.trive.presentation.navigation.FlowController;
import com.ixsavan.trive.presentation.views.SmoothDrawerToggle;

import io.intercom.android.sdk.Intercom;

import me.leolin.shortcutbadger.ShortcutBadger;

public abstract class BaseNavigationDrawerActivity extends AbstractActivity {

    private DrawerLayout drawer;
    private SmoothDrawerToggle toggle;
    /**
     * Screen code from initializeViews: 1 to 4 pick specific layouts and titles, and any other
     * value, including the default 0, falls back to the main layout.
     */
    private int currentActivity = 0;
    private NavigationView navigationView;
    private Toolbar toolbar;

    // Sets up layout, toolbar and drawer for the given screen type.
    void initializeViews(int activity) {
        // Must be stored first, because inflateLayout, setUpToolbar and onCreateOptionsMenu all
        // switch on it.
        currentActivity = activity;
        inflateLayout();
        // The toolbar field must be set before setUpToolbar, which does nothing while it is null.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setUpToolbar();
        drawer = findViewById(R.id.drawer_layout);
        // The toggle is registered as a drawer listener, but its own indicator is turned off. The
        // toolbar therefore shows the custom menu icon, and tapping it opens the drawer directly.
        toggle = new SmoothDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open,
                    R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        toggle.setDrawerIndicatorEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        toolbar.setNavigationOnClickListener(v -> drawer.openDrawer(Gravity.START));
        // navigationView must be assigned before updateLoginOptions, which looks up every drawer
        // view through it.
        navigationView = findViewById(R.id.nav_view);
        updateLoginOptions();
        // The drawer is first drawn from stored values, then redrawn when the request's response
        // arrives.
        if (UserStorage.isLoggedIn()) {
            requestUserInfo();
        }
    }

    /**
     * The stored name falls back from first name to first last name to second last name. If all
     * three are null, the previously stored name is kept. Email and notification count are saved
     * for any non-null user, and errors go to onErrorResponse.
     */
    void requestUserInfo() {
        new GetUserConnection(BaseNavigationDrawerActivity.this, false,
                userResponse -> {
                    if (userResponse != null && userResponse.getUser() != null) {
                        if (userResponse.getUser().getFirstName() != null) {
                            UserStorage.saveUserName(userResponse.getUser().getFirstName());
                        } else if (userResponse.getUser().getFirstLastName() != null) {
                            UserStorage.saveUserName(userResponse.getUser().getFirstLastName());
                        } else if (userResponse.getUser().getSecondLastName() != null) {
                            UserStorage.saveUserName(userResponse.getUser().getSecondLastName());
                        }
                        UserStorage.saveEmail(userResponse.getUser().getEmail());
                        // Save unread notifications
                        UserStorage.saveUnreadNotifications(userResponse.getNotifications());
                        // Update badge to directly show number in launcher icon
                        updateBadge(userResponse.getNotifications());
                        updateLoginOptions();
                    }
                },
                error -> onErrorResponse(error)).request();
    }

    /**
     * A positive count is written to the launcher badge. Zero or a negative count removes it. Only
     * the apply call is wrapped, so a failure there is logged and not rethrown.
     */
    void updateBadge(int notifications) {
        if (notifications > 0) {
            try {
                ShortcutBadger.applyCount(BaseNavigationDrawerActivity.this, notifications);
            } catch (Exception e) {
                Logger.log(e, BaseNavigationDrawerActivity.this);
            }
        } else {
            ShortcutBadger.removeCount(BaseNavigationDrawerActivity.this);
        }
    }

    private void inflateLayout() {
        // An unknown code gets the main drawer layout rather than failing.
        switch (currentActivity) {
            case 1:
                setContentView(R.layout.activity_explore_drawer);
                break;
            case 2:
                setContentView(R.layout.activity_profile_drawer);
                break;
            case 3:
                setContentView(R.layout.activity_magazine_drawer);
                break;
            case 4:
                setContentView(R.layout.activity_whatistrive_drawer);
                break;
            default:
                setContentView(R.layout.activity_main_drawer);
        }
    }

    private void setUpToolbar() {
        // Both the action bar and the toolbar are needed: the title goes on one and the background
        // colour on the other.
        if (getSupportActionBar() != null && toolbar != null) {
            switch (currentActivity) {
                case 1:
                    getSupportActionBar().setTitle(getString(R.string.explore_menu));
                    break;
                case 2:
                    getSupportActionBar().setTitle(getString(R.string.profile_menu));
                    // Only screen code 2 recolours the toolbar.
                    toolbar.setBackgroundResource(R.color.cool_blue);
                    break;
                case 3:
                    getSupportActionBar().setTitle(getString(R.string.magazine_menu));
                    break;
                case 4:
                    getSupportActionBar().setTitle(getString(R.string.about_menu));
                    break;
                default:
                    getSupportActionBar().setTitle("");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The drawer is looked up again here rather than taken from the field. Back closes an open
        // drawer first and only leaves the screen when the drawer is already shut.
        DrawerLayout drawerAux = findViewById(R.id.drawer_layout);
        if (drawerAux.isDrawerOpen(Gravity.START)) {
            drawerAux.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Screen code 2 gets its own menu resource, and every other code uses the main menu.
        switch (currentActivity) {
            case 2:
                getMenuInflater().inflate(R.menu.profile, menu);
                break;
            default:
                getMenuInflater().inflate(R.menu.main, menu);
                break;
        }
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        // Chat and search count as handled and return true, while any other item is passed to the
        // superclass.
        if (id == R.id.action_chat) {
            openChatActivity();
        } else if (id == R.id.action_search) {
            openSearchActivity();
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    protected void openSearchActivity() {
        // From code 0 both boolean flags are false, and from any other screen both are true.
        // Profile navigation follows the same rule.
        if (currentActivity == 0) {
            FlowController.startActivity(this, FlowController.Activities.EXPLORE, false, null, false, null);
        } else {
            FlowController.startActivity(this, FlowController.Activities.EXPLORE, true, null, true, null);
        }
    }

    private void openChatActivity() {
        // Obtain the shared Tracker instance.
        Application application = (Application) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.enableAdvertisingIdCollection(true);
        mTracker.setScreenName("Chat");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        Intercom.client().displayMessenger();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The drawer is redrawn on every resume, so a login or logout done on another screen
        // appears on return.
        updateLoginOptions();
    }

    /**
     * The greeting string holds the placeholder XXX. With a stored name the placeholder is
     * replaced. With an empty name, " XXX" is removed together with its leading space, so a
     * greeting like "Hi XXX" becomes "Hi". getUserName must not return null here.
     */
    void setDrawerName(QTextView userName, QTextView userEmail) {
        if (!UserStorage.getUserName().isEmpty()) {
            userName.setText(LanguageLoader.getInstance().get(this, R.string.hello).replace("XXX", UserStorage.getUserName()));
        } else {
            userName.setText(LanguageLoader.getInstance().get(this, R.string.hello).replace(" XXX", ""));
        }
        userEmail.setText(UserStorage.getEmail());
    }

    void setDrawerUnreadNotifications(QTextView notification) {
        // A positive count switches to the notification variant of the menu icon. Both branches
        // reset the click listener so the icon still opens the drawer.
        if (UserStorage.getUnreadNotifications() > 0) {
            toggle.setDrawerIndicatorEnabled(false);
            toolbar.setNavigationIcon(R.drawable.ic_menu_notification);
            toolbar.setNavigationOnClickListener(v -> drawer.openDrawer(Gravity.START));
            int notif = UserStorage.getUnreadNotifications();
            // Counts below 100 show as digits, for example 7 gives "7" and 42 gives "42". A count
            // of 100 or more, such as 150, shows the max_notifications text instead.
            if (notif < 10) {
                notification.setText(String.valueOf(notif));
            }
            if (notif >= 10 && notif < 100) {
                notification.setText(String.valueOf(notif));
            }
            if (notif >= 100) {
                notification.setText(LanguageLoader.getInstance().get(this, R.string.max_notifications));
            }
            notification.setVisibility(View.VISIBLE);
        } else {
            toggle.setDrawerIndicatorEnabled(false);
            toolbar.setNavigationIcon(R.drawable.ic_menu);
            toolbar.setNavigationOnClickListener(v -> drawer.openDrawer(Gravity.START));
            notification.setVisibility(View.GONE);
        }
    }

    /**
     * Switches the drawer between its logged-in and logged-out sections, and fills in the user's
     * name, email and unread count.
     */
    void updateLoginOptions() {
        // Drawer items
        LinearLayout profile = navigationView.findViewById(R.id.menu_profile);
        LinearLayout notifications = navigationView.findViewById(R.id.menu_notifications);
        LinearLayout headerLogged = navigationView.findViewById(R.id.header_logged);
        LinearLayout headerNotLogged = navigationView.findViewById(R.id.header_not_logged);
        QTextView userName = navigationView.findViewById(R.id.user_name);
        QTextView userEmail = navigationView.findViewById(R.id.user_email);
        QTextView notification = navigationView.findViewById(R.id.txt);
        // Logged-in users see the profile and notification entries and the personal header, and
        // logged-out users see only the login and signup header.
        if (UserStorage.isLoggedIn()) {
            profile.setVisibility(View.VISIBLE);
            notifications.setVisibility(View.VISIBLE);
            headerLogged.setVisibility(View.VISIBLE);
            headerNotLogged.setVisibility(View.GONE);
            setDrawerName(userName, userEmail);
            setDrawerUnreadNotifications(notification);
            // Tapping the header follows the same rules as actionProfile: nothing happens on the
            // profile screen itself, and the flags depend on whether the current screen is code 0.
            headerLogged.setOnClickListener(v -> {
                toggle.runWhenIdle(() -> {
                    if (currentActivity != 2) {
                        if (currentActivity != 0) {
                            FlowController.startActivity(this, FlowController.Activities.PROFILE, true, null, true, null);
                        } else {
                            FlowController.startActivity(this, FlowController.Activities.PROFILE, false, null, false, null);
                        }
                    }
                });
                closeDrawer();
            });
        } else {
            profile.setVisibility(View.GONE);
            notifications.setVisibility(View.GONE);
            headerLogged.setVisibility(View.GONE);
            headerNotLogged.setVisibility(View.VISIBLE);
            // The login and signup views are found through the activity, not through
            // navigationView, unlike the other drawer views.
            QTextView loginFromDrawer = findViewById(R.id.login_from_drawer);
            loginFromDrawer.setOnClickListener(v -> goToLogin());
            QTextView signupFromDrawer = findViewById(R.id.signup_from_drawer);
            signupFromDrawer.setOnClickListener(v -> goToSignup());
        }
    }

    public void actionHome(View view) {
        // currentActivity is checked inside the callback, so it is read when runWhenIdle runs the
        // callback. The drawer is closed after the navigation is queued.
        toggle.runWhenIdle(() -> {
            if (currentActivity != 0) {
                FlowController.startActivity(this, FlowController.Activities.HOME, true, null, true, null);
            }
        });
        closeDrawer();
    }

    public void actionExplore(View v) {
        toggle.runWhenIdle(() -> {
            // Explore is skipped only on screen code 1, and openSearchActivity decides the flags.
            if (currentActivity != 1) {
                openSearchActivity();
            }
        });
        closeDrawer();
    }

    public void actionProfile(View v) {
        toggle.runWhenIdle(() -> {
            if (currentActivity != 2) {
                if (currentActivity != 0) {
                    FlowController.startActivity(this, FlowController.Activities.PROFILE, true, null, true, null);
                } else {
                    FlowController.startActivity(this, FlowController.Activities.PROFILE, false, null, false, null);
                }
            }
        });
        closeDrawer();
    }

    public void actionNotifications(View v) {
        // No screen check is made, so the notifications screen is started from any screen. The
        // drawer is closed through a fresh lookup, which has the same effect as closeDrawer.
        toggle.runWhenIdle(() -> FlowController.startActivity(this, FlowController.Activities.NOTIFICATIONS, false, null, false, null));
        DrawerLayout drawerAux = findViewById(R.id.drawer_layout);
        if (drawerAux.isDrawerOpen(Gravity.START)) {
            drawerAux.closeDrawer(Gravity.START);
        }
    }

    public void actionTestDrive(View v) {
        // The test drive and live video launchers are started from every screen, with no
        // current-screen check.
        toggle.runWhenIdle(() -> FlowController.startActivity(this, FlowController.Activities.TD_LAUNCHER, false, null, false, null));
        closeDrawer();
    }

    public void actionLiveVideo(View v) {
        toggle.runWhenIdle(() -> FlowController.startActivity(this, FlowController.Activities.LV_LAUNCHER, false, null, false, null));
        closeDrawer();
    }

    public void actionAbout(View v) {
        toggle.runWhenIdle(() -> {
            // The about screen is code 4 and the magazine screen is code 3. Each one skips
            // navigation only when it is already showing.
            if (currentActivity != 4) {
                FlowController.startActivity(this, FlowController.Activities.WHAT_IS_TRIVE, false, null, false, null);
            }
        });
        closeDrawer();
    }

    public void actionMagazine(View v) {
        toggle.runWhenIdle(() -> {
            if (currentActivity != 3) {
                FlowController.startActivity(this, FlowController.Activities.MAGAZINE, false, null, false, null);
            }
        });
        closeDrawer();
    }

    void closeDrawer() {
        // Closing is skipped when the drawer is already shut, so any action handler can call this
        // safely.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        }
    }

    void goToLogin() {
        // The FROM_DRAWER flag is set to true in the extras bundle, and signup passes the same
        // flag.
        Bundle b = new Bundle();
        b.putBoolean("FROM_DRAWER", true);
        FlowController.startActivity(this, FlowController.Activities.LOGIN, false, b, false,null);
    }

    void goToSignup() {
        Bundle b = new Bundle();
        b.putBoolean("FROM_DRAWER", true);
        FlowController.startActivity(this, FlowController.Activities.SIGNUP_FROM_NAVIGATION, false, b, false,null);
    }
}
