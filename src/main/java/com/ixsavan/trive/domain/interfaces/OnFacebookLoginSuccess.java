/*
 * Single-method callback receiving the Facebook AccessToken from a successful login.
 */
package com.ixsavan.trive.domain.interfaces;

import com.facebook.AccessToken;

@FunctionalInterface
public interface OnFacebookLoginSuccess {
    void onFacebookLoginSuccess(AccessToken result);
}
