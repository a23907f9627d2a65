/*
 * Encoder singleton that casts the value to IdentifierData and passes its identifier string to the
 * e_2 context with the "identifier" field key. A value or context of another type makes the casts
 * throw ClassCastException.
 */
package app.encoding;

import n4.c_2;
import n4.d_2;
import n4.e_2;

import java.io.IOException;

public final class IdentifierEncoder implements d_2 {
    public static final IdentifierEncoder INSTANCE = new IdentifierEncoder();
    public static final c_2 identifierKey = c_2.a("identifier");

    @Override
    public final void a(Object value, Object encoderContext) throws IOException {
        IdentifierBase identifierHolder = (IdentifierBase)value;
        e_2 context = (e_2)encoderContext;
        String identifier = ((IdentifierData)identifierHolder).identifier;
        context.a(identifierKey, identifier);
    }
}
