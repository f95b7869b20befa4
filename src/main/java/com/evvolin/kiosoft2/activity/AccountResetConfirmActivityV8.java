/*
 * Finishes a signed-in password reset by opening the home screen and closing this one.
 */
package com.evvolin.kiosoft2.activity;

/**
 * New password for the signed-in user (from My Account); back to the home screen when set.
 */
public class AccountResetConfirmActivityV8 extends ResetActivityV8 {
    @Override
    public void onResetDone() {
        startActivity(SignInActivityV8.getHomeIntent(this));
        finish();
    }
}
