/*
 * Casts the incoming object to a List and forwards it to the default observer's onReceived. A
 * non-List argument throws ClassCastException.
 */
package app.telemetry.dispatch;

import com.microsoft.identity.common.java.telemetry.observers.ITelemetryDefaultObserver;

import java.util.List;

public abstract class DefaultObserverDispatch {

    public static void dispatchReceived(final ITelemetryDefaultObserver telemetryDefaultObserver,
                                 final Object object) {
        telemetryDefaultObserver.onReceived((List) object);
    }
}
