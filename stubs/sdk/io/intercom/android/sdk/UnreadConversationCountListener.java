// Stand-in for the Intercom Android SDK's unread-count listener (see Intercom.java).
package io.intercom.android.sdk;

/**
 * Told the number of unread conversations.
 */
public interface UnreadConversationCountListener {
    void onCountUpdate(int unreadConversationCount);
}
