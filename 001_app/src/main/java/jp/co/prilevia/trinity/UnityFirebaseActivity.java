/*
 * Adds three features to the Chronos Unity activity: Firebase topic subscription, forwarding of
 * notification intents to Firebase's MessageForwardingService, and Google sign-in reported back to
 * Unity. startGoogleSignIn builds the sign-in client once, signs out, and launches the sign-in
 * screen with RC_SIGN_IN. onActivityResult matches that code and sends failure, the ID token, or
 * the API status code to the receiver and method names held in Strings. The static topic methods
 * return at once and only log the task outcome.
 */
package jp.co.prilevia.trinity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.MessageForwardingService;
import com.unity3d.player.UnityPlayer;

import jp.co.prilevia.chronos.ChronosUnityActivity;

import util001.framework.init.Strings;

public class UnityFirebaseActivity extends ChronosUnityActivity {
	private static final String EXTRA_FROM = "google.message_id";
	private static final String EXTRA_MESSAGE_ID_KEY_SERVER = "message_id";
	private static final String EXTRA_MESSAGE_ID_KEY = "google.message_id";
	/**
	 * Links the launch in startGoogleSignIn to the matching branch in onActivityResult.
	 */
	final int RC_SIGN_IN = 9001;
	/**
	 * Built on the first startGoogleSignIn call with that call's web client ID and reused
	 * afterwards.
	 */
	private GoogleSignInClient googleSignInClient = null;

	/**
	 * Firebaseのトピックを購読する
	 *
	 * @param topic subscribe topic
	 */
	public static void subscribeAsync(final String topic) {
		// The listener logs success or failure under the "Trinity" tag once the subscription task
		// completes.
		FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener(new OnCompleteListener<Void>() {
			@Override
			public void onComplete(@NonNull Task<Void> task) {
				if (task.isSuccessful()) {
					Log.d("Trinity", topic + " fcm subscribe success");
				} else {
					Log.d("Trinity", topic + " fcm subscribe failed");
				}
			}
		});
	}

	/**
	 * Firebaseのトピックを購読解除する
	 *
	 * @param topic unsubscribe topic
	 */
	public static void unsubscribeAsync(final String topic) {
		// Logs under the lowercase "trinity" tag, unlike subscribeAsync, so a case-sensitive log
		// filter sees only one of the two.
		FirebaseMessaging.getInstance().unsubscribeFromTopic(topic).addOnCompleteListener(new OnCompleteListener<Void>() {
			@Override
			public void onComplete(@NonNull Task<Void> task) {
				if (task.isSuccessful()) {
					Log.d("trinity", topic + " fcm unsubscribe Success");
				} else {
					Log.d("trinity", topic + " fcm unsubscribe failed");
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every path sends exactly one message to the Unity receiver: failure for missing data or
		// a null ID token, success with the token, or an error carrying the status code.
		if (requestCode == RC_SIGN_IN) {
			String errorMethod = Strings.signInFailedMethod;
			String gameObjcetName = Strings.signInReceiver;
			if (data == null) {
				UnityPlayer.UnitySendMessage(gameObjcetName, errorMethod, "");
				return;
			}

			// getResult(ApiException.class) rethrows a failed sign-in as ApiException, sending it
			// to the catch branch with its status code.
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			try {
				GoogleSignInAccount account = task.getResult(ApiException.class);
				// An ID token is requested through requestIdToken in startGoogleSignIn; an account
				// returned without one is reported as plain failure.
				if (account.getIdToken() == null) {
					UnityPlayer.UnitySendMessage(gameObjcetName, errorMethod, "");
					return;
				}
				UnityPlayer.UnitySendMessage(gameObjcetName, Strings.signInSucceededMethod, account.getIdToken());
			} catch (ApiException e) {
				// The status code goes to Unity as its decimal string, e.g. 7 is sent as "7".
				String errorCode = "" + e.getStatusCode();
				UnityPlayer.UnitySendMessage(gameObjcetName, Strings.signInErrorMethod, errorCode);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Quits any player still held in mUnityPlayer, so no earlier player is left running when
		// the base onCreate runs.
		if (mUnityPlayer != null) {
			mUnityPlayer.quit();
			mUnityPlayer = null;
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		Bundle extras = intent.getExtras();
		if (extras == null) {
			return;
		}

		// notif_ID and message_ID are both read from the same key; only message_ID falls back to
		// the server key. Forwarding therefore needs the primary key to be present, whatever the
		// server key holds.
		String key = Strings.messageIdKey;

		String notif_ID = extras.getString(key);

		String message_ID = (extras.getString(key));
		if (message_ID == null) {
			message_ID = (extras.getString(Strings.messageIdServerKey));
		}

		if ((notif_ID != null) && (message_ID != null)) {
			// Rebuilds the notification as a RECEIVE intent carrying the original extras and data,
			// so MessageForwardingService can process it as an incoming message.
			Intent forwardRemoteMessage = new Intent(this, MessageForwardingService.class);
			forwardRemoteMessage.setAction("com.google.android.c2dm.intent.RECEIVE");
			forwardRemoteMessage.putExtras(intent); // copy, to copy in to the new intent
			forwardRemoteMessage.setData(intent.getData()); // copy the data in the intent

			MessageForwardingService.enqueueWork(this, forwardRemoteMessage);
		}

		// Stored so later getIntent() calls return this intent rather than the one that launched
		// the activity.
		setIntent(intent);
	}

	public void startGoogleSignIn(String webClientId) {
		if (googleSignInClient == null) {
			GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
					.requestIdToken(webClientId)
					.requestEmail()
					.build();
			googleSignInClient = GoogleSignIn.getClient(this, gso);
		}
		// Signing out first makes every call show account selection instead of silently reusing
		// the previous account.
		googleSignInClient.signOut();
		startActivityForResult(googleSignInClient.getSignInIntent(), RC_SIGN_IN);
	}
}
