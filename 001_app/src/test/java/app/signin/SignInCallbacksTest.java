/*
 * Checks the sign-in Binder callbacks and parcelables with Robolectric. Calls go through
 * asBinder().transact: only transaction 8 reaches onSignInResult, the other known codes are read
 * and dropped, and unknown codes are refused. Each parcelable is written, read back and rewritten
 * to compare bytes. A hand-built SafeParcel object shows unknown fields being skipped and an
 * overrunning field being rejected.
 */
package app.signin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.zat;
import com.google.android.gms.common.internal.zav;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignInCallbacksTest {
    private final List<ResolveAccountResult> results = new ArrayList<>();
    /**
     * Only onSignInResult records anything, so results grows only through it.
     */
    private final SignInCallbacksAdapter callbacks = new SignInCallbacksAdapter() {
        @Override
        public void onSignInResult(ResolveAccountResult result) {
            results.add(result);
        }
    };

    /** Calls the callbacks over Binder, each argument written after a presence flag. */
    private boolean transact(int code, Parcelable... arguments) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The descriptor goes ahead of the arguments, as Binder interface calls require of
        // callers.
        data.writeInterfaceToken("com.google.android.gms.signin.internal.ISignInCallbacks");
        for (Parcelable argument : arguments) {
            // 1 marks a non-null argument; the reader expects this flag before each object's
            // fields.
            data.writeInt(1);
            argument.writeToParcel(data, 0);
        }
        boolean handled = callbacks.asBinder().transact(code, data, reply, 0);
        // An unhandled code writes no reply, so the reply is read only when transact returns true;
        // readException rethrows any exception the callee wrote.
        if (handled) {
            reply.setDataPosition(0);
            reply.readException();
        }
        return handled;
    }

    @Test
    public void transactionEightReachesOnSignInResult() throws Exception {
        // Version 1, a ConnectionResult with error code 0 and the account response all arrive
        // intact in the single recorded result.
        assertTrue(transact(8, new ResolveAccountResult(1, new ConnectionResult(0), new zav("player@example.com"))));
        assertEquals(1, results.size());
        assertEquals(0, results.get(0).getConnectionResult().getErrorCode());
        assertEquals("player@example.com", results.get(0).getResolveAccountResponse().accountName);
    }

    @Test
    public void otherTransactionsAreReadAndDropped() throws Exception {
        assertTrue(transact(3, new ConnectionResult(0), new SignInResponse()));
        assertTrue(transact(4, Status.RESULT_SUCCESS));
        assertTrue(transact(6, Status.RESULT_CANCELED));
        assertTrue(transact(7, Status.RESULT_SUCCESS, new GoogleSignInAccount("tok-1")));
        assertTrue(transact(9, new TokenListResponse(List.of("email"), "server-token")));
        // Code 42 is not handled, so transact returns false and no reply is read.
        assertFalse(transact(42));
        assertTrue(results.isEmpty());
    }

    /** Writes the object, reads it back and checks that the copy writes the same bytes. */
    private static <T extends Parcelable> T roundTrip(T object, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        object.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        Parcel again = Parcel.obtain();
        copy.writeToParcel(again, 0);
        // Equal bytes show that every field is read back and rewritten in the same order and
        // width.
        assertArrayEquals(parcel.marshall(), again.marshall());
        return copy;
    }

    @Test
    public void parcelablesReadBackWhatTheyWrote() {
        ResolveAccountRequest request = roundTrip(new ResolveAccountRequest(2, new zat("player@example.com")), ResolveAccountRequest.CREATOR);
        assertEquals(2, request.versionCode);
        assertEquals("player@example.com", request.accountRequest.accountName);

        ResolveAccountResult result = roundTrip(new ResolveAccountResult(1, new ConnectionResult(4), null), ResolveAccountResult.CREATOR);
        assertEquals(1, result.versionCode);
        assertEquals(4, result.getConnectionResult().getErrorCode());
        assertNull(result.getResolveAccountResponse());

        SignInResponse failed = roundTrip(new SignInResponse(2, 7, new Intent("sign-in").putExtra("account", "player")), SignInResponse.CREATOR);
        assertEquals(2, failed.versionCode);
        // The response built with 7 reads back as RESULT_CANCELED, while the no-argument one is
        // RESULT_SUCCESS.
        assertSame(Status.RESULT_CANCELED, failed.getStatus());
        assertSame(Status.RESULT_SUCCESS, roundTrip(new SignInResponse(), SignInResponse.CREATOR).getStatus());

        assertSame(Status.RESULT_SUCCESS, roundTrip(new TokenListResponse(List.of("email", "profile"), "server-token"), TokenListResponse.CREATOR).getStatus());
        // The token list response succeeds only with a server token; null gives RESULT_CANCELED.
        assertSame(Status.RESULT_CANCELED, roundTrip(new TokenListResponse(List.of("email"), null), TokenListResponse.CREATOR).getStatus());
    }

    @Test
    public void unknownFieldsAreSkippedAndOverrunsRefused() {
        Parcel parcel = Parcel.obtain();
        // beginObjectHeader returns the position after the header, whose last four bytes hold the
        // object's length that finishObjectHeader fills in.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        // The reader does not know field 7, so it skips it by its length; field 2 carries the
        // server token, hence RESULT_SUCCESS.
        SafeParcelWriter.writeString(parcel, 7, "from a newer writer", false);
        SafeParcelWriter.writeString(parcel, 2, "server-token", false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
        parcel.setDataPosition(0);
        assertSame(Status.RESULT_SUCCESS, TokenListResponse.CREATOR.createFromParcel(parcel).getStatus());

        // The object's length, just before its fields, is cut short: its last field overruns it.
        parcel.setDataPosition(start - 4);
        // The real length is dataSize - start; writing 4 less makes the object end 4 bytes before
        // the server-token field does, so reading must throw.
        parcel.writeInt(parcel.dataSize() - start - 4);
        parcel.setDataPosition(0);
        assertThrows(BadParcelableException.class, () -> TokenListResponse.CREATOR.createFromParcel(parcel));
    }
}
