package com.ixsavan.trive.presentation.views;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;

/**
 * Drawer toggle that holds back a task (usually opening another screen) until the drawer has
 * stopped moving, so the drawer's closing animation is not cut short by the new screen.
 */
public class SmoothDrawerToggle extends ActionBarDrawerToggle {

    @Nullable
    private Runnable pendingTask;

    public SmoothDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
                              @StringRes int openDrawerContentDescRes,
                              @StringRes int closeDrawerContentDescRes) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
    }

    /**
     * The task runs once, the next time the drawer comes to rest. A later call before that replaces
     * it.
     */
    public void runWhenIdle(@Nullable Runnable task) {
        pendingTask = task;
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        super.onDrawerStateChanged(newState);
        if (newState == DrawerLayout.STATE_IDLE && pendingTask != null) {
            // Cleared before running, so a task that calls runWhenIdle again is kept for next time.
            Runnable task = pendingTask;
            pendingTask = null;
            task.run();
        }
    }
}
