/*
 * Continuation for owner.removeUpdates: invokeSuspend stores the incoming result, marks label and
 * calls removeUpdates again with itself.
 */
package app.activity;

import Q5.d_2;

import S5.c_2;

public final class SuspendStateContinuation extends c_2 {
    public final ActivityRecognitionManager owner;
    public Object result;
    public int label;

    public SuspendStateContinuation(ActivityRecognitionManager activityRecognitionManager, d_2 continuation) {
        super(continuation);
        this.owner = activityRecognitionManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // OR-ing Integer.MIN_VALUE sets only the sign bit, so the lower bits of label stay as they
        // were.
        this.label |= Integer.MIN_VALUE;
        return this.owner.removeUpdates(this);
    }
}
