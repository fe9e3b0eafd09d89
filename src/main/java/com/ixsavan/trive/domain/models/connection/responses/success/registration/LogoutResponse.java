package com.ixsavan.trive.domain.models.connection.responses.success.registration;

/**
 * Reply to a logout. The app reads none of its fields.
 */
public class LogoutResponse {
}
