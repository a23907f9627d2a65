/*
 * Two-argument coroutine block that sets the invitation view model's uiState to LoadingState(true)
 * whenever it runs.
 */
package pl.teldabex.ikolx.presentation.main.invitation;

import T2.j3_2;

import m6.h0_2;

public final class ShowLoadingContinuation extends S5.h_2 implements Z5.p_2 {
    public final InvitationViewModel viewModel;

    public ShowLoadingContinuation(InvitationViewModel viewModel, Q5.d_2 continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
    }

    public final Q5.d_2 create(Object obj, Q5.d_2 continuation) {
        return new ShowLoadingContinuation(this.viewModel, continuation);
    }

    public final Object invoke(Object obj, Object obj2) {
        // create receives a fresh continuation and drops the m6.i argument, so each call builds a
        // new instance bound only to the view model before invokeSuspend runs.
        return ((ShowLoadingContinuation) create((m6.i) obj, (Q5.d_2) obj2)).invokeSuspend(M5.k_2.a);
    }

    public final Object invokeSuspend(Object obj) {
        R5.a_2 coroutineSingletons = R5.a_2.COROUTINE_SUSPENDED;
        j3_2.b(obj);
        h0_2 mutableStateFlow = this.viewModel.uiState;
        mutableStateFlow.getClass();
        mutableStateFlow.l(null, new LoadingState(true));
        return M5.k_2.a;
    }
}
