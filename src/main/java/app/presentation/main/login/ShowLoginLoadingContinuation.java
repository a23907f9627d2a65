/*
 * Two-argument coroutine block that switches loginState to LoginLoadingState(true) each time it
 * runs.
 */
package app.presentation.main.login;

import T2.j3_2;

import m6.h0_2;

public final class ShowLoginLoadingContinuation extends S5.h_2 implements Z5.p_2 {
    public final LoginViewModel viewModel;

    public ShowLoginLoadingContinuation(LoginViewModel viewModel, Q5.d_2 continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
    }

    public final Q5.d_2 create(Object obj, Q5.d_2 continuation) {
        return new ShowLoginLoadingContinuation(this.viewModel, continuation);
    }

    public final Object invoke(Object obj, Object obj2) {
        // The first argument is cast to m6.i and then ignored by create, so each call runs a fresh
        // instance tied only to the view model.
        return ((ShowLoginLoadingContinuation) create((m6.i) obj, (Q5.d_2) obj2)).invokeSuspend(M5.k_2.a);
    }

    public final Object invokeSuspend(Object obj) {
        R5.a_2 coroutineSingletons = R5.a_2.COROUTINE_SUSPENDED;
        j3_2.b(obj);
        h0_2 mutableStateFlow = this.viewModel.loginState;
        mutableStateFlow.getClass();
        mutableStateFlow.l(null, new LoginLoadingState(true));
        return M5.k_2.a;
    }
}
