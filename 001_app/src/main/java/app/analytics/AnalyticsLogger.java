/*
 * Wraps one measurement delegate and forwards each call to it with the arguments unchanged; it
 * keeps no state of its own and checks nothing.
 */
package app.analytics;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.zzff;

/**
 * Forwards analytics calls to the measurement delegate.
 */
public class AnalyticsLogger {

    /**
     * Final and set only by the constructor, so every call goes to the same delegate.
     */
    private final zzff delegate;

    public AnalyticsLogger(zzff delegate) {
        this.delegate = delegate;
    }

    /**
     * Logs an app event.
     *
     * @param origin  the event origin.
     * @param name    the event name.
     * @param params  the event parameters.
     */
    public void logEvent(String origin, String name, Bundle params) {
        this.delegate.zzz(origin, name, params);
    }

    /**
     * Enables or disables data collection.
     *
     * @param enabled true to enable data collection, false to disable it.
     */
    public final void setCollectionEnabled(boolean enabled) {
        this.delegate.zzI(enabled);
    }

    /**
     * Sets a user property to a given value.
     *
     * @param origin the origin of the user property.
     * @param name   the name of the user property to set.
     * @param value  the value of the user property to set.
     */
    public void setUserProperty(String origin, String name, Object value) {
        // The fourth argument is always true; callers cannot choose it.
        this.delegate.zzP(origin, name, value, true);
    }

}
