/*
 * Checks UnityFirebaseActivity's topic subscription logging, its forwarding of notification
 * intents to MessageForwardingService, and the Google sign-in flow. It reads Robolectric's log and
 * started-service shadows and, for sign-in, the game messages Game collects.
 */
package jp.co.prilevia.trinity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.firebase.messaging.MessageForwardingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import jp.zalvilio.tri.Game;
import util001.framework.init.Strings;

@RunWith(RobolectricTestRunner.class)
public class UnityFirebaseActivityTest {

    @Test
    public void topicSubscriptionsLogTheirOutcome() {
        UnityFirebaseActivity.subscribeAsync("news");
        UnityFirebaseActivity.subscribeAsync("");
        UnityFirebaseActivity.unsubscribeAsync("news");
        // Subscribe outcomes log under "Trinity" with the topic first, so an empty topic gives a
        // line starting with a space; unsubscribe logs under lowercase "trinity" with a capital
        // "Success".
        assertEquals(List.of("news fcm subscribe success", " fcm subscribe failed"), logs("Trinity"));
        assertEquals(List.of("news fcm unsubscribe Success"), logs("trinity"));
    }

    @Test
    public void notificationWithMessageIdIsForwarded() {
        ActivityController<UnityFirebaseActivity> controller = Robolectric.buildActivity(UnityFirebaseActivity.class).setup();
        // The "google.message_id" extra triggers forwarding; the service receives the RECEIVE
        // action and every extra of the new intent.
        controller.newIntent(new Intent().putExtra("google.message_id", "m-1").putExtra("body", "hello"));
        Intent forwarded = shadowOf(controller.get()).getNextStartedService();
        assertEquals(MessageForwardingService.class.getName(), forwarded.getComponent().getClassName());
        assertEquals("com.google.android.c2dm.intent.RECEIVE", forwarded.getAction());
        assertEquals("m-1", forwarded.getStringExtra("google.message_id"));
        assertEquals("hello", forwarded.getStringExtra("body"));

        // The server-side "message_id" key alone starts no service.
        controller.newIntent(new Intent().putExtra("message_id", "m-2"));
        assertNull(shadowOf(controller.get()).getNextStartedService());
    }

    @Test
    public void signInAnswersTheGameOncePerResult() {
        UnityFirebaseActivity activity = Robolectric.buildActivity(UnityFirebaseActivity.class).setup().get();
        activity.startGoogleSignIn("web-client");
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // 9001 is the request code the activity uses, and the web client id travels as the
        // "serverClientId" extra.
        assertEquals(9001, request.requestCode);
        assertEquals("web-client", request.intent.getStringExtra("serverClientId"));

        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, new GoogleSignInAccount("tok-1")));
        // A canceled result with no data still answers the game, through the failure method with
        // an empty message.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        // Even with RESULT_OK, a status in the data sends its code, here 12501, to the error
        // method.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignIn.EXTRA_STATUS, new Status(12501)));
        String receiver = Strings.signInReceiver + ".";
        // Exactly three messages arrive, one per result, each as "gameObject.method message";
        // success carries tok-1, the value the account was built with.
        assertEquals(List.of(receiver + Strings.signInSucceededMethod + " tok-1", receiver + Strings.signInFailedMethod + " ",
                receiver + Strings.signInErrorMethod + " 12501"), Game.messages());
    }

    /**
     * Collects the message text of every log entry with the given tag, in log order.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
