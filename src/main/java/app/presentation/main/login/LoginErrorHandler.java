/*
 * Three-argument error handler for the login view model that records a Throwable, then in
 * invokeSuspend writes error states to loginState and passes the Throwable to X3.d_2.a().c.
 * Variant 0 first posts a LoginLoadingState(false) and then an ErrorState; variant 1 posts only
 * the ErrorState.
 */
package app.presentation.main.login;

import T2.j3_2;

import m6.h0_2;

public final class LoginErrorHandler extends S5.h_2 implements Z5.q_2 {
    public Throwable error;
    public final int variant;
    public final LoginViewModel viewModel;

    public LoginErrorHandler(LoginViewModel viewModel, Q5.d_2 continuation, int variant) {
        super(3, continuation);
        this.variant = variant;
        this.viewModel = viewModel;
    }

    @Override
    public final Object b(Object collector, Object throwable, Object continuation) {
        if (this.variant == 0) {
            LoginErrorHandler handler = new LoginErrorHandler(this.viewModel, (Q5.d_2) continuation, 0);
            handler.error = (Throwable) throwable;
            return handler.invokeSuspend(M5.k_2.a);
        }
        LoginErrorHandler handler = new LoginErrorHandler(this.viewModel, (Q5.d_2) continuation, 1);
        handler.error = (Throwable) throwable;
        return handler.invokeSuspend(M5.k_2.a);
    }

    public final Object invokeSuspend(Object obj) {
        M5.k_2 unit = M5.k_2.a;
        if (this.variant == 0) {
            R5.a_2 coroutineSingletons = R5.a_2.COROUTINE_SUSPENDED;
            j3_2.b(obj);
            Throwable e = this.error;
            h0_2 mutableStateFlow1 = this.viewModel.loginState;
            mutableStateFlow1.getClass();
            // Loading is set to false before the error, so the last value left in loginState is
            // the ErrorState.
            mutableStateFlow1.l(null, new LoginLoadingState(false));
            ErrorState errorState = new ErrorState(2132017334, null);
            h0_2 mutableStateFlow2 = this.viewModel.loginState;
            mutableStateFlow2.getClass();
            mutableStateFlow2.l(null, errorState);
            X3.d_2.a().c(e);
            return unit;
        }
        R5.a_2 coroutineSingletons = R5.a_2.COROUTINE_SUSPENDED;
        j3_2.b(obj);
        Throwable e = this.error;
        ErrorState errorState = new ErrorState(2132017334, null);
        h0_2 mutableStateFlow = this.viewModel.loginState;
        mutableStateFlow.getClass();
        mutableStateFlow.l(null, errorState);
        X3.d_2.a().c(e);
        return unit;
    }
}
