/*
 * Checks with Robolectric that AnalyticsLogger hands each event, the collection switch and each
 * user property to the measurement client it wraps without changing origin, name or values. Every
 * override call is recorded in one list, in arrival order.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.zzff;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsLoggerTest {

    @Test
    public void callsReachTheMeasurementClientUnchanged() {
        List<Object> calls = new ArrayList<>();
        AnalyticsLogger logger = new AnalyticsLogger(new zzff() {
            @Override
            public void zzz(String origin, String name, Bundle params) {
                calls.add(List.of(origin, name, params));
            }

            @Override
            public void zzI(boolean enabled) {
                calls.add(enabled);
            }

            @Override
            public void zzP(String origin, String name, Object value, boolean flag) {
                calls.add(List.of(origin, name, value, flag));
            }
        });
        Bundle params = new Bundle();
        params.putInt("level", 3);
        logger.logEvent("app", "level_up", params);
        logger.setCollectionEnabled(false);
        logger.setUserProperty("app", "rank", "gold");
        // The expected list shows logEvent reaching the three-argument override with the same
        // Bundle, setCollectionEnabled(false) reaching the boolean one, and setUserProperty
        // reaching the four-argument one with its flag set to true.
        assertEquals(List.of(List.of("app", "level_up", params), false, List.of("app", "rank", "gold", true)), calls);
    }
}
