package com.ixsavan.trive.domain.models.connection.responses.success.notifications;

/**
 * Reply to registering the device for push notifications. The app reads none of its fields.
 */
public class NotificationSetupResponse {
}
