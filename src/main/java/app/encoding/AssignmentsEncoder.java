/*
 * Encoder singleton that casts the value to AssignmentsData and passes its assignments list to the
 * e_2 context paired with the "assignments" field key. A value or context of another type makes
 * the casts throw ClassCastException.
 */
package app.encoding;

import n4.c_2;
import n4.d_2;
import n4.e_2;

import java.io.IOException;
import java.util.List;

public final class AssignmentsEncoder implements d_2 {
    public static final AssignmentsEncoder INSTANCE = new AssignmentsEncoder();
    public static final c_2 assignmentsKey = c_2.a("assignments");

    @Override
    public final void a(Object value, Object encoderContext) throws IOException {
        AssignmentsBase assignmentsHolder = (AssignmentsBase)value;
        e_2 context = (e_2)encoderContext;
        List assignments = ((AssignmentsData)assignmentsHolder).assignments;
        context.a(assignmentsKey, assignments);
    }
}
