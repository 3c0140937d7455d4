package app.signin;

/**
 * Base with no overrides; onSignInResult stays for subclasses to implement.
 */
public abstract class SignInCallbacksAdapter extends SignInCallbacksStub {
}
