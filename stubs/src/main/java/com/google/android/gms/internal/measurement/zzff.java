// Stand-in for the analytics measurement service's client
// (com.google.android.gms.internal.measurement.zzff), which can't run here: each call logs what it
// received.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.util.Log;

public class zzff {
    private static final String TAG = "Measurement";

    /** Logs an event. */
    public void zzz(String origin, String name, Bundle params) {
        Log.i(TAG, "event " + origin + " " + name + " " + params);
    }

    /** Turns data collection on or off. */
    public void zzI(boolean enabled) {
        Log.i(TAG, "collection enabled " + enabled);
    }

    /** Sets a user property. */
    public void zzP(String origin, String name, Object value, boolean flag) {
        Log.i(TAG, "user property " + origin + " " + name + "=" + value + " " + flag);
    }
}
