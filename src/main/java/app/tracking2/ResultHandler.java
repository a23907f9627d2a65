/*
 * Collects each emitted result for a TrackingViewModel. It first hands a LoadingState(false) to
 * the view model's stateFlow through l. On success it passes a new SuccessAction, built from the
 * stored context and refresh flag, to C_2.o. On error it hands an ErrorState to the same
 * stateFlow.
 */
package app.tracking2;

import android.content.Context;

import androidx.lifecycle.Z_2;

import j6.C_2;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import m6.h0_2;

import pl.teldabex.ikolx.domain.common.base.BaseResult$Error;
import pl.teldabex.ikolx.domain.common.base.BaseResult$Success;

import results.Result;

public final class ResultHandler implements FlowCollector {
    public final Context context;
    public final boolean refresh;
    public final TrackingViewModel viewModel;

    public ResultHandler(TrackingViewModel trackingViewModel, Context context, boolean refresh) {
        this.viewModel = trackingViewModel;
        this.context = context;
        this.refresh = refresh;
    }

    @Override
    public final Object emit(Object obj, Continuation frame) {
        // The flow must emit only Result values; anything else fails this cast with
        // ClassCastException.
        Result result = (Result) obj;
        TrackingViewModel trackingViewModel = this.viewModel;
        h0_2 mutableStateFlow = trackingViewModel.stateFlow;
        LoadingState loadingState = new LoadingState(false);
        mutableStateFlow.getClass();
        // The loading flag is cleared before branching, so both outcomes first leave a non-loading
        // state.
        mutableStateFlow.l(null, loadingState);
        if (result instanceof BaseResult$Success) {
            C_2.o(Z_2.j(trackingViewModel), null, null, new SuccessAction(null, this.context, trackingViewModel, this.refresh), 3);
        } else if (result instanceof BaseResult$Error) {
            // The error payload must be a Number; its int value becomes the ErrorState code.
            int intValue = ((Number) ((BaseResult$Error) result).getError()).intValue();
            ErrorState errorState = new ErrorState(intValue);
            h0_2 mutableStateFlow2 = trackingViewModel.stateFlow;
            mutableStateFlow2.getClass();
            mutableStateFlow2.l(null, errorState);
        } else {
            // A Result that is neither a success nor an error ends collection with this exception.
            throw new NoWhenBranchMatchedException();
        }
        return Unit.INSTANCE;
    }
}
