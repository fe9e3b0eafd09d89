/*
 * Sets up app-wide services when the process starts and hands them to the rest of the code.
 * onCreate runs its steps in a fixed order: crash reporting, the preferences file, StorageHelper,
 * then Intercom registration. Intercom registration reads the "logged_in" flag from those
 * preferences, so it must come after initializePreferences. Network requests share one lazily
 * built Volley queue whose OkHttp-backed stack gets an SSL socket factory built from a bundled
 * keystore. Static fields hold the preferences and two screen maps from ActivityNames, so the
 * static getters return null until a constructor and onCreate have run.
 */
package com.ixsavan.trive;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDexApplication;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.ixsavan.trive.data.connections.OkHttpStack;
import com.ixsavan.trive.data.storage.StorageHelper;
import com.ixsavan.trive.data.storage.UserStorage;
import com.ixsavan.trive.domain.loggers.Logger;
import com.ixsavan.trive.presentation.navigation.ActivityNames;

import io.fabric.sdk.android.Fabric;
import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.identity.Registration;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.security.KeyStore;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class Application extends MultiDexApplication {

    /**
     * Password given to KeyStore.load for the bundled trust store; a wrong value makes loading
     * fail, which newSslSocketFactory turns into an AssertionError.
     */
    protected static final char [] KEYSTORE_PASSWORD = "YOUR_KEYSTORE_PASSWORD".toCharArray();
    /**
     * Static so getPreferences works without an instance; stays null until initializePreferences
     * runs.
     */
    private static SharedPreferences preferences;

    /**
     * Only the package-private constructor sets this; the public constructor leaves it null.
     */
    Context mCtx;
    /**
     * Created on first use by getRequestQueue; cancelPendingRequests checks it for null so that
     * cancelling never builds a queue.
     */
    private RequestQueue mRequestQueue;
    private Tracker mTracker;
    /**
     * Every constructor overwrites these static maps, so the getters return the maps loaded by the
     * most recent construction.
     */
    private static Map<String, String> googleAnalyticsScreens;
    private static Map<Integer, Class<?>> flowControllerScreens;

    /**
     * Weak references, so a registered screen can still be garbage collected after it is
     * destroyed.
     */
    private WeakReference<Activity> testDriveAddressActivity;
    private WeakReference<Activity> testDriveScheduleActivity;

    Application mInstance;

    /**
     * Loads only the screen maps, so the static getters have values before onCreate runs.
     */
    public Application(){

        googleAnalyticsScreens = ActivityNames.getGoogleAnalyticsScreens();
        flowControllerScreens = ActivityNames.getFlowControllerScreens();
    }

    /**
     * Unlike the public constructor, this one builds the request queue right away instead of on
     * first use.
     */
    Application(Context context){
        mCtx = context;
        mRequestQueue = getRequestQueue();
        googleAnalyticsScreens = ActivityNames.getGoogleAnalyticsScreens();
        flowControllerScreens = ActivityNames.getFlowControllerScreens();
    }

    @Override
    public void onCreate(){
        super.onCreate();
        initCrashlytics(this);
        initializePreferences(getApplicationContext());
        StorageHelper.initialize(getApplicationContext());
        initializeIntercom();
        // Hides the Intercom launcher and in-app messages after registration has run.
        Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE);
        Intercom.client().setInAppMessageVisibility(Intercom.Visibility.GONE);
    }

    /**
     * Opens the private preferences file named by the app_name string. Each call replaces the
     * static reference.
     */
    public static void initializePreferences(@NonNull Context context){
        preferences = context.getSharedPreferences(context.getString(R.string.app_name), MODE_PRIVATE);
    }

    /**
     * When the stored logged_in flag is true, the id and email come from UserStorage; otherwise,
     * including when the flag was never written, an anonymous user is registered. Needs
     * preferences already set, or getBoolean throws NullPointerException.
     */
    public void initializeIntercom(){
        Intercom.initialize(this, "YOUR_INTERCOM_API_KEY", "YOUR_INTERCOM_APP_ID");
        if(preferences.getBoolean("logged_in", false)){
            String userId = UserStorage.getUserId();
            String userEmail = UserStorage.getEmail();
            Intercom.client().registerIdentifiedUser(Registration.create().withUserId(userId).withEmail(userEmail));
        }else {
            Intercom.client().registerUnidentifiedUser();
        }
    }

    /**
     * Not synchronized, unlike getDefaultTracker. The first call builds the queue, and with it the
     * SSL factory; later calls return the same queue.
     */
    public RequestQueue getRequestQueue(){
        if(mRequestQueue == null){
            mRequestQueue = Volley.newRequestQueue(this, new OkHttpStack(newSslSocketFactory()));
        }
        return mRequestQueue;
    }

    /**
     * Every request added here gets the fixed tag "Trive", replacing any tag the caller set, so
     * cancelPendingRequests("Trive") cancels all of them.
     */
    public <T> void addToRequestQueue(@NonNull Request<T> req){
        req.setTag("Trive");
        getRequestQueue().add(req);
    }

    /**
     * Does nothing if no queue exists yet; otherwise cancels queued requests whose tag equals the
     * argument.
     */
    public void cancelPendingRequests(@NonNull Object tag){
        if(mRequestQueue != null){
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * Synchronized so concurrent first calls create a single tracker from the global_tracker XML
     * configuration.
     */
    public synchronized Tracker getDefaultTracker(){
        if(mTracker == null){
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }

    /**
     * Returns null if initializePreferences has not run.
     */
    public static SharedPreferences getPreferences(){
        return preferences;
    }

    @NonNull
    public static Map<String, String> getGoogleAnalyticsScreens(){
        return googleAnalyticsScreens;
    }

    @NonNull
    public static Map<Integer, Class<?>> getFlowControllerScreens(){
        return flowControllerScreens;
    }

    /**
     * Any failure, such as a missing resource, a wrong password or an unsupported store type,
     * becomes an unchecked AssertionError that propagates out of getRequestQueue.
     */
    private SSLSocketFactory newSslSocketFactory() {
        try {
            // Get an instance of the Bouncy Castle KeyStore format
            KeyStore trusted = KeyStore.getInstance("BKS");
            // Get the raw resource, which contains the keystore with
            // the trusted certificates
            try (InputStream in = getResources().openRawResource(R.raw.gotrivesslcert)) {
                // Initialize the keystore with the provided trusted certificates
                // Also provide the password of the keystore
                trusted.load(in, KEYSTORE_PASSWORD);
            }

            // Pass the keystore to the SSLSocketFactory. The factory is responsible
            // for the verification of the server certificate.
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(trusted);

            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; the null random source
            // selects the default one.
            sslContext.init(null, tmf.getTrustManagers(), null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Keeps a weak reference to the activity so another screen can finish it later, without
     * holding it after it is gone.
     */
    public void setTestDriveAddressActivity(Activity context){
        testDriveAddressActivity = new WeakReference<>(context);
    }

    /**
     * A later call replaces the earlier reference, so only the last registered schedule screen can
     * be finished.
     */
    public void setTestDriveScheduleActivity(Activity context){
        testDriveScheduleActivity = new WeakReference<>(context);
    }

    /**
     * If no activity was set, or it is gone, the NullPointerException is logged and nothing else
     * happens.
     */
    public void finishTestDriveAddressActivity(){
        try {
            testDriveAddressActivity.get().finish();
        }catch (Exception e){
            Logger.log(e);
        }
    }

    /**
     * Same handling as the address screen: a missing or collected activity only results in a
     * logged exception.
     */
    public void finishTestDriveScheduleActivity(){
        try {
            testDriveScheduleActivity.get().finish();
        }catch (Exception e){
            Logger.log(e);
        }
    }

    /**
     * Builds a Fabric instance with the Crashlytics kit and registers it through Fabric.with.
     * onCreate calls this before any other setup step.
     */
    public static void initCrashlytics(Context context){
        Fabric fabric = new Fabric.Builder(context)
                .kits(new Crashlytics())
                .debuggable(true)
                .build();
        Fabric.with(fabric);
    }
}
