/*
 * Encoder singleton that casts the value to LogContent and passes its content string to the e_2
 * context with the "content" field key. Any other value type makes the cast throw
 * ClassCastException.
 */
package app.encoding;

import n4.c_2;
import n4.d_2;
import n4.e_2;

import java.io.IOException;

public final class LogContentEncoder implements d_2 {
    public static final LogContentEncoder INSTANCE = new LogContentEncoder();

    public static final c_2 contentKey = c_2.a("content");

    @Override
    public final void a(Object value, Object encoderContext) throws IOException {
        LogContentBase logContent = (LogContentBase)value;
        e_2 context = (e_2)encoderContext;
        String content = ((LogContent)logContent).content;
        context.a(contentKey, content);

    }
}
