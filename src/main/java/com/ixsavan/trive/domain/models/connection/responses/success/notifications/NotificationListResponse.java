/*
 * Is itself an ArrayList of NotificationItem, so a top-level JSON array of notifications can be
 * read straight into it with Gson.
 */
package com.ixsavan.trive.domain.models.connection.responses.success.notifications;

import com.ixsavan.trive.domain.models.general.notifications.NotificationItem;

import java.util.ArrayList;

public class NotificationListResponse extends ArrayList<NotificationItem> {

	protected static final long serialVersionUID = 7526472295622709047L;

}
