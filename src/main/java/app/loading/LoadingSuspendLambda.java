/*
 * Suspend lambda that marks the settings view model's appState as loading. invoke builds a fresh
 * instance through create, runs its body at once and returns unit without ever suspending.
 */
package app.loading;

import T2.j3_2;

import m6.h0_2;

public final class LoadingSuspendLambda extends S5.h_2 implements Z5.p_2 {
    public final SettingsViewModel viewModel;

    public LoadingSuspendLambda(SettingsViewModel settingsViewModel, Q5.d_2 continuation) {
        super(2, continuation);
        this.viewModel = settingsViewModel;
    }

    @Override
    public final Q5.d_2 create(Object value, Q5.d_2 continuation) {
        // Each call gets a new instance bound to the same view model, and the incoming value is
        // not kept.
        return new LoadingSuspendLambda(this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object collector, Object continuation) {
        LoadingSuspendLambda loadingSuspendLambda = (LoadingSuspendLambda) create((m6.i) collector, (Q5.d_2) continuation);
        M5.k_2 unit = M5.k_2.a;
        loadingSuspendLambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        R5.a_2 suspended = R5.a_2.COROUTINE_SUSPENDED;
        j3_2.b(result);
        LoadingState loading = new LoadingState(true);
        h0_2 mutableStateFlow = this.viewModel.appState;
        // getClass() throws NullPointerException if appState is null, so nothing is written in
        // that case.
        mutableStateFlow.getClass();
        mutableStateFlow.l(null, loading);
        return M5.k_2.a;
    }
}
