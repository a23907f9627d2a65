/*
 * Resumes a continuation when a value arrives through invoke. The variant sets both the type the
 * incoming value is cast to and what the continuation receives. For variants 0 to 5 the value is
 * discarded and the continuation gets Boolean.TRUE, while any other variant forwards the value
 * itself as a String.
 */
package app.activity;

import Y2.m_2;

import Z5.l_2;

import j6.j_2;
import j6.k_2;

public final class ResumeFunction implements l_2 {
    public final int variant;
    public final j_2 continuation;

    public ResumeFunction(k_2 continuation, int variant) {
        this.variant = variant;
        this.continuation = continuation;
    }

    @Override
    public final Object invoke(Object value) {
        // The cast in each branch runs before resumeWith, so a value of the wrong type, such as a
        // String passed to variant 0, throws ClassCastException and the continuation is not
        // resumed. Null passes every cast, so the default branch would resume with null.
        switch (this.variant) {
            case 0: {
                Void ignored = (Void) value;
                Boolean result = Boolean.TRUE;
                this.continuation.resumeWith(result);
                return M5.k_2.a;
            }
            case 1: {
                Void ignored = (Void) value;
                Boolean result = Boolean.TRUE;
                this.continuation.resumeWith(result);
                return M5.k_2.a;
            }
            case 2: {
                m_2 ignored = (m_2) value;
                Boolean result = Boolean.TRUE;
                this.continuation.resumeWith(result);
                return M5.k_2.a;
            }
            case 3: {
                Void ignored = (Void) value;
                Boolean result = Boolean.TRUE;
                this.continuation.resumeWith(result);
                return M5.k_2.a;
            }
            case 4: {
                Void ignored = (Void) value;
                Boolean result = Boolean.TRUE;
                this.continuation.resumeWith(result);
                return M5.k_2.a;
            }
            case 5: {
                Void ignored = (Void) value;
                Boolean result = Boolean.TRUE;
                this.continuation.resumeWith(result);
                return M5.k_2.a;
            }
            default: {
                String text = (String) value;
                this.continuation.resumeWith(text);
                return M5.k_2.a;
            }
        }
    }
}
