/*
 * Binder interface whose single callback delivers a ResolveAccountResult.
 */
package app.signin;

import android.os.IInterface;

public interface SignInCallbacks extends IInterface {

    void onSignInResult(ResolveAccountResult resolveAccountResult);
}
