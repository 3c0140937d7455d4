package util001.framework.init;

/**
 * Settings of the purchase bridge.
 */
public final class InitConstants {
    /** Stands between "BillingResponseCode,<code>" and the debug message in an error code. */
    public static final String DEBUG_MESSAGE_PREFIX = ",";
}
