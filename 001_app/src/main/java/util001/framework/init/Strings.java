package util001.framework.init;

/**
 * Settings that UnityFirebaseActivity reads: the message id extras and the game object and methods
 * that receive sign-in results.
 */
public final class Strings {
    public static final String messageIdKey = "google.message_id";
    public static final String messageIdServerKey = "message_id";

    public static final String signInReceiver = "GoogleSignIn";
    public static final String signInSucceededMethod = "OnSignInSucceeded";
    public static final String signInFailedMethod = "OnSignInFailed";
    public static final String signInErrorMethod = "OnSignInError";
}
