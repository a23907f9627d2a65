/*
 * Encoder singleton that reads the timestamp, type, app, device, log and rollouts fields of an
 * EventData. It passes each field to the e_2 context paired with its own field key, in that order.
 */
package app.encoding;

import n4.c_2;
import n4.d_2;
import n4.e_2;

import java.io.IOException;

public final class EventEncoder implements d_2 {
    public static final EventEncoder INSTANCE = new EventEncoder();
    public static final c_2 timestampKey = c_2.a("timestamp");
    public static final c_2 typeKey = c_2.a("type");
    public static final c_2 appKey = c_2.a("app");
    public static final c_2 deviceKey = c_2.a("device");
    public static final c_2 logKey = c_2.a("log");
    public static final c_2 rolloutsKey = c_2.a("rollouts");

    @Override
    public final void a(Object value, Object encoderContext) throws IOException {
        Event event = (Event)value;
        e_2 context = (e_2)encoderContext;
        long timestamp = ((EventData)event).timestamp;
        // The long timestamp goes through the context's f method, while the other five fields all
        // go through a.
        context.f(timestampKey, timestamp);

        String type = ((EventData)event).type;
        context.a(typeKey, type);

        context.a(appKey, ((EventData)event).app);
        context.a(deviceKey, ((EventData)event).device);
        context.a(logKey, ((EventData)event).log);
        context.a(rolloutsKey, ((EventData)event).rollouts);
    }
}
