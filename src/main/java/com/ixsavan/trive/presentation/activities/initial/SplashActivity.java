package com.ixsavan.trive.presentation.activities.initial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.framework.library.language.LanguageLoader;
import com.ixsavan.trive.R;
import com.ixsavan.trive.data.storage.UserStorage;
import com.ixsavan.trive.domain.utils.Common;
import com.ixsavan.trive.presentation.activities.AbstractActivity;
import com.ixsavan.trive.presentation.navigation.FlowController;

import java.util.Locale;

/**
 * Launcher. Loads the dictionary of the device language (the bundled ones are copied on first
 * run), then registers for push and opens the walkthrough on first use, or the screen the login
 * state leads to.
 */
public class SplashActivity extends AbstractActivity {

    /**
     * Both outcomes lead on: without a dictionary the texts fall back to the string resources.
     */
    private final BroadcastReceiver languageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(SplashActivity.this).unregisterReceiver(this);
            onLanguageLoaded();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        IntentFilter filter = new IntentFilter();
        filter.addAction(LanguageLoader.ACTION_LOAD_SUCCESSFUL);
        filter.addAction(LanguageLoader.ACTION_LOAD_FAILED);
        // Registered before initialize, which broadcasts its result from its own thread.
        LocalBroadcastManager.getInstance(this).registerReceiver(languageReceiver, filter);

        LanguageLoader.getInstance().initialize(this, Locale.getDefault().getLanguage(), R.raw.es);
    }

    void onLanguageLoaded() {
        Common.getGCMToken(this);

        // The Play services check finishes this screen on a device that can't be supported.
        if (isFinishing()) {
            return;
        }

        if (UserStorage.isFirstUse()) {
            FlowController.startActivity(this, FlowController.Activities.WALKTHROUGH, true, null, true, null);
        } else {
            loadConfigurationData();
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(languageReceiver);
        super.onDestroy();
    }
}
