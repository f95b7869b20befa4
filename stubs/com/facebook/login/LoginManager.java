// Stand-in for Facebook login (a sign-in service, not rebuilt): there is never a Facebook session to end.
package com.facebook.login;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Empty here, unlike the Facebook SDK's logOut, which clears the current access token and
     * profile.
     */
    public void logOut() {
    }
}
