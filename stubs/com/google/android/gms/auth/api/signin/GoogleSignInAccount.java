// Stand-in for Google Sign-In's account (play-services-auth): the device's user who signed in.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String name;

    GoogleSignInAccount(String name) {
        this.name = name;
    }
}
