// Stand-in for Google Sign-In's sign-in screen (play-services-auth): signs the device's user in
// without asking and answers RESULT_OK.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class GoogleSignInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSharedPreferences(GoogleSignIn.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(GoogleSignIn.ACCOUNT, System.getProperty("user.name", "user")).commit();
        setResult(RESULT_OK);
        finish();
    }
}
