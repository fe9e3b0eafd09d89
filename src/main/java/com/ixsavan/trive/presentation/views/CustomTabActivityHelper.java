package com.ixsavan.trive.presentation.views;

import android.app.Activity;
import android.content.ComponentName;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsServiceConnection;

/**
 * Opens links in a Custom Tab when a browser on the device offers one, and otherwise hands them to
 * a fallback. An instance keeps the Custom Tabs service bound while its activity is started, so
 * the browser can be warmed up before a link is opened.
 */
public class CustomTabActivityHelper {

    /**
     * Called when no browser on the device supports Custom Tabs.
     */
    public interface CustomTabFallback {
        void openUri(Activity activity, Uri uri);
    }

    @Nullable
    private CustomTabsServiceConnection connection;

    /**
     * The tab is opened in the browser that supports Custom Tabs (the user's default one if it
     * does). With none, the fallback gets the uri.
     */
    public static void openCustomTab(@NonNull Activity activity, @NonNull CustomTabsIntent customTabsIntent,
                                     @NonNull Uri uri, @NonNull CustomTabFallback fallback) {
        String packageName = CustomTabsClient.getPackageName(activity, null);
        if (packageName == null) {
            fallback.openUri(activity, uri);
        } else {
            customTabsIntent.intent.setPackage(packageName);
            customTabsIntent.launchUrl(activity, uri);
        }
    }

    /**
     * Called from onStart, paired with unbindCustomTabsService in onStop. Without a browser that
     * supports Custom Tabs nothing is bound.
     */
    public void bindCustomTabsService(@NonNull Activity activity) {
        String packageName = CustomTabsClient.getPackageName(activity, null);
        if (packageName == null) {
            return;
        }
        CustomTabsServiceConnection newConnection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                client.warmup(0L);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Nothing is kept from the client, so there is nothing to drop.
            }
        };
        if (CustomTabsClient.bindCustomTabsService(activity, packageName, newConnection)) {
            connection = newConnection;
        }
    }

    public void unbindCustomTabsService(@NonNull Activity activity) {
        if (connection == null) {
            return;
        }
        activity.unbindService(connection);
        connection = null;
    }
}
