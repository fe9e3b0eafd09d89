// Stand-in for the Intercom Android SDK's Intercom client (support chat, a hosted service that
// can't be had here). Only the members the app calls, written from its callers.
package io.intercom.android.sdk;

import android.app.Application;

import io.intercom.android.sdk.identity.Registration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps what the app tells it: the registered user (identified or unidentified), the user's
 * attributes and the launcher and in-app message visibilities. There is no chat service, so the
 * unread count is 0 until a test sets it and displayMessenger() only counts the requests, which
 * tests can read.
 */
public class Intercom {

    /** Whether the Intercom launcher or in-app messages may be shown. */
    public enum Visibility { VISIBLE, GONE }

    private static Intercom client;

    private final Application application;

    private Registration registration;
    private boolean unidentifiedUser;
    private final Map<String, Object> userAttributes = new HashMap<>();
    private Visibility launcherVisibility = Visibility.VISIBLE;
    private Visibility inAppMessageVisibility = Visibility.VISIBLE;
    private final List<UnreadConversationCountListener> listeners = new ArrayList<>();
    private int messengerDisplayCount;
    private int unreadConversationCount;

    private Intercom(Application application) {
        this.application = application;
    }

    /**
     * The app calls this again after each login; the client of the same application is kept, so
     * its user and visibilities survive. A new application (a new process) gets a new client. The
     * keys are not checked: there is no service to check them against.
     */
    public static synchronized void initialize(Application application, String apiKey, String appId) {
        if (client == null || client.application != application) {
            client = new Intercom(application);
        }
    }

    public static synchronized Intercom client() {
        if (client == null) {
            throw new IllegalStateException("Intercom.initialize() has not been called");
        }
        return client;
    }

    public void setLauncherVisibility(Visibility visibility) {
        launcherVisibility = visibility;
    }

    public void setInAppMessageVisibility(Visibility visibility) {
        inAppMessageVisibility = visibility;
    }

    /** A different user starts with no attributes. */
    public void registerIdentifiedUser(Registration registration) {
        if (!sameUser(registration)) {
            userAttributes.clear();
        }
        this.registration = registration;
        unidentifiedUser = false;
    }

    public void registerUnidentifiedUser() {
        if (!unidentifiedUser) {
            userAttributes.clear();
        }
        registration = null;
        unidentifiedUser = true;
    }

    /** Forgets the user and its attributes; nobody is registered afterwards. */
    public void reset() {
        registration = null;
        unidentifiedUser = false;
        userAttributes.clear();
    }

    /** Opens nothing: there is no messenger. The request is counted. */
    public void displayMessenger() {
        messengerDisplayCount++;
    }

    public void updateUser(UserAttributes attributes) {
        userAttributes.putAll(attributes.toMap());
    }

    /** No conversations exist without the service: 0 unless a test set a count. */
    public int getUnreadConversationCount() {
        return unreadConversationCount;
    }

    /** The listener is told the current count at once and again whenever a test changes it. */
    public void addUnreadConversationCountListener(UnreadConversationCountListener listener) {
        listeners.add(listener);
        listener.onCountUpdate(getUnreadConversationCount());
    }

    public void removeUnreadConversationCountListener(UnreadConversationCountListener listener) {
        listeners.remove(listener);
    }

    /** For tests: the count of unread conversations, as new support replies would bring. */
    public void setStandInUnreadCount(int count) {
        unreadConversationCount = count;
        for (UnreadConversationCountListener listener : new ArrayList<>(listeners)) {
            listener.onCountUpdate(count);
        }
    }

    /** For tests: the identified user's registration, or null. */
    public Registration getRegistration() {
        return registration;
    }

    /** For tests: true while an unidentified user is registered. */
    public boolean isUnidentifiedUser() {
        return unidentifiedUser;
    }

    /** For tests: the attributes sent with updateUser for the current user. */
    public Map<String, Object> getUserAttributes() {
        return Collections.unmodifiableMap(userAttributes);
    }

    /** For tests. */
    public Visibility getLauncherVisibility() {
        return launcherVisibility;
    }

    /** For tests. */
    public Visibility getInAppMessageVisibility() {
        return inAppMessageVisibility;
    }

    /** For tests: how many times displayMessenger() was called on this client. */
    public int getMessengerDisplayCount() {
        return messengerDisplayCount;
    }

    private boolean sameUser(Registration other) {
        return registration != null && other != null
                && equal(registration.getUserId(), other.getUserId())
                && equal(registration.getEmail(), other.getEmail());
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
