/*
 * Casts the incoming object to a Map and forwards it to the aggregated observer's onReceived. A
 * non-Map argument throws ClassCastException.
 */
package app.telemetry.dispatch;

import com.microsoft.identity.common.java.telemetry.observers.ITelemetryAggregatedObserver;

import java.util.Map;

public abstract class AggregatedObserverDispatch {

    public static void dispatchReceived(ITelemetryAggregatedObserver aggregatedObserver, Object object) {
        aggregatedObserver.onReceived((Map) object);
    }
}
