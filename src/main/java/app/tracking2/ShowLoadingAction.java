/*
 * Suspend lambda that hands LoadingState(true) to the view model's stateFlow through l and
 * finishes without suspending.
 */
package app.tracking2;

import T2.j3_2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.flow.FlowCollector;

import m6.h0_2;

public final class ShowLoadingAction extends SuspendLambda implements Function2 {
    public final TrackingViewModel viewModel;

    public ShowLoadingAction(TrackingViewModel trackingViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = trackingViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each call builds a fresh instance bound to the same view model and the given
        // continuation; the collector argument is not kept.
        return new ShowLoadingAction(this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The body runs at once, and Unit is returned whatever invokeSuspend yields, so callers
        // never see a suspension marker.
        ShowLoadingAction showLoadingAction = (ShowLoadingAction) create((FlowCollector) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        showLoadingAction.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        j3_2.b(obj);
        h0_2 mutableStateFlow = this.viewModel.stateFlow;
        LoadingState loadingState = new LoadingState(true);
        mutableStateFlow.getClass();
        // This true flag stays until ResultHandler hands in LoadingState(false) when a result
        // arrives.
        mutableStateFlow.l(null, loadingState);
        return Unit.INSTANCE;
    }
}
