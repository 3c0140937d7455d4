package app.signin;

/**
 * Concrete base with no overrides; onSignInResult stays for subclasses to implement.
 */
public class SignInCallbacksAdapter extends SignInCallbacksStub {
}
