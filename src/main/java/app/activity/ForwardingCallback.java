/*
 * Adapts one l_2 callback to both the g_2 and c_2 interfaces. d hands the completer to the
 * callback and returns whatever it returns, and onSuccess passes the delivered value to the same
 * callback.
 */
package app.activity;

import Z5.l_2;

import g3.g_2;

import h0.b_2;
import h0.c_2;

public final class ForwardingCallback implements g_2, c_2 {
    public final int variant;
    public final l_2 callback;

    public ForwardingCallback(int variant, l_2 callback) {
        this.variant = variant;
        this.callback = callback;
    }

    @Override
    public final Object d(b_2 completer) {
        return this.callback.invoke(completer);
    }

    @Override
    public final void onSuccess(Object obj) {
        // All three branches make the same call, so the variant number never changes what
        // onSuccess does.
        switch (this.variant) {
            case 0:
                this.callback.invoke(obj);
                return;
            case 1:
                this.callback.invoke(obj);
                return;
            default:
                this.callback.invoke(obj);
                return;
        }
    }
}
