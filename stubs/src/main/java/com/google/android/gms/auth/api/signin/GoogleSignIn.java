// Stand-in for Google sign-in's entry point (com.google.android.gms.auth.api.signin.GoogleSignIn).
// The sign-in screen answers with an intent that carries the signed-in account under EXTRA_ACCOUNT,
// or the Status of its failure under EXTRA_STATUS.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    public static final String EXTRA_ACCOUNT = "googleSignInAccount";
    public static final String EXTRA_STATUS = "googleSignInStatus";

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /** The sign-in screen's answer: its account, or a failure with its Status. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = data.getParcelableExtra(EXTRA_ACCOUNT, GoogleSignInAccount.class);
        if (account != null) {
            return new Task<>(account, null);
        }
        Status status = data.getParcelableExtra(EXTRA_STATUS, Status.class);
        return new Task<>(null, new ApiException(status != null ? status : Status.RESULT_INTERNAL_ERROR));
    }
}
