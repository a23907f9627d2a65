/*
 * Coroutine that wraps a caller continuation and hands its completion back to it. The hand-off is
 * either direct or goes through the delegate's interceptor. The delegate is also exposed as the
 * caller frame when walking the stack.
 */
package app.coroutines;

import core.BaseCoroutine;
import core.CoroutineBuildersKt;

import frames.StackFrame;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import stdlib.ContinuationUtils;

public class ScopedCoroutine extends BaseCoroutine implements StackFrame {
    public final Continuation delegate;

    public ScopedCoroutine(Continuation continuation, CoroutineContext context) {
        super(context, true);
        this.delegate = continuation;
    }

    @Override
    public final boolean isDispatchNeeded() {
        return true;
    }

    @Override
    public final StackFrame getCallerFrame() {
        Continuation continuation = this.delegate;
        // The frame chain continues only when the delegate is itself a StackFrame; otherwise it
        // ends here with null.
        if (continuation instanceof StackFrame) {
            return (StackFrame) continuation;
        }
        return null;
    }

    @Override
    public void resumeDirect(Object obj) {
        this.delegate.resumeWith(CoroutineBuildersKt.toResult(obj));
    }

    @Override
    public void dispatchResume(Object obj) {
        // Unlike resumeDirect, this resumes through intercepted(delegate), so the result goes
        // through the delegate's interceptor.
        ResumeHelpers.resumeCancellableWith(ContinuationUtils.intercepted(this.delegate), CoroutineBuildersKt.toResult(obj), null);
    }
}
