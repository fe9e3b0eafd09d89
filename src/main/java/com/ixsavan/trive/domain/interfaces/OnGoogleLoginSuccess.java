/*
 * Single-method callback receiving the GoogleSignInAccount from a successful Google sign-in.
 */
package com.ixsavan.trive.domain.interfaces;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

@FunctionalInterface
public interface OnGoogleLoginSuccess {
    void onGoogleLoginSuccess(GoogleSignInAccount result);
}
