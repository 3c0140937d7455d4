// Stand-in for Google sign-in's client (com.google.android.gms.auth.api.signin.GoogleSignInClient).
// No sign-in service runs here.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public final class GoogleSignInClient {
    /** The action of the intent that opens the sign-in screen. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /** Nobody stays signed in here, so there is nothing to end. */
    public void signOut() {
    }

    /** The intent that opens the sign-in screen with these options. */
    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN)
                .putExtra("serverClientId", options.serverClientId)
                .putExtra("requestEmail", options.requestEmail);
    }
}
