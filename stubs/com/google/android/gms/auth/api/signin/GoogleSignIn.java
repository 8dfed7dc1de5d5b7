// Stand-in for Google Sign-In (play-services-auth), a sign-in service that is not rebuilt here:
// its sign-in screen, GoogleSignInActivity, signs the device's user in at once, and the account
// stays signed in, kept in this app's preferences.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

public final class GoogleSignIn {
    static final String PREFERENCES = "GoogleSignIn";
    static final String ACCOUNT = "account";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /**
     * The signed-in account, or null when nobody signed in yet.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String name = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(ACCOUNT, null);
        return name == null ? null : new GoogleSignInAccount(name);
    }
}
