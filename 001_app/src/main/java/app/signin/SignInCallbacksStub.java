/*
 * Binder-side receiver registered under the ISignInCallbacks descriptor that dispatches incoming
 * transactions by code. Only code 8 reaches onSignInResult, which subclasses must supply.
 */
package app.signin;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.base.zac;

public abstract class SignInCallbacksStub extends com.google.android.gms.internal.base.zab implements SignInCallbacks {

    /** Creates a new instance. */
    public SignInCallbacksStub() {
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    @Override
    protected final boolean zaa(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            // Codes 3, 4, 6, 7 and 9 are accepted and answered, but nothing further is called for
            // them.
            case 3: {
                ConnectionResult connectionResult = zac.zaa(data, ConnectionResult.CREATOR);
                SignInResponse signInResponse = zac.zaa(data, SignInResponse.CREATOR);
                zac.zab(data);
                break;
            }
            case 4:
            case 6: {
                Status status = zac.zaa(data, Status.CREATOR);
                zac.zab(data);
                break;
            }
            case 7: {
                Status status = zac.zaa(data, Status.CREATOR);
                GoogleSignInAccount account = zac.zaa(data, GoogleSignInAccount.CREATOR);
                zac.zab(data);
                break;
            }
            case 8: {
                ResolveAccountResult result = zac.zaa(data, ResolveAccountResult.CREATOR);
                zac.zab(data);
                // This call runs before writeNoException, so an exception thrown here leaves the
                // reply unwritten.
                onSignInResult(result);
                break;
            }
            case 9: {
                TokenListResponse response = zac.zaa(data, TokenListResponse.CREATOR);
                zac.zab(data);
                break;
            }
            default:
                return false;
        }
        reply.writeNoException();
        return true;
    }
}
