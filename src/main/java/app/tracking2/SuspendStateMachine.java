/*
 * Continuation frame for TrackingViewModel.load: it keeps the resume value and a state label, with
 * fields for a context, refresh flag and view model.
 */
package app.tracking2;

import android.content.Context;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendStateMachine extends ContinuationImpl {
    public Object data;
    public int label;
    public final TrackingViewModel owner;
    public Context context;
    public boolean refresh;
    public TrackingViewModel viewModel;

    public SuspendStateMachine(TrackingViewModel owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.data = obj;
        // The sign bit marks this continuation as resumed for load().
        this.label |= Integer.MIN_VALUE;
        // Resuming calls load again with this frame first, beside null, the owner and false.
        return TrackingViewModel.load(this, null, this.owner, false);
    }
}
