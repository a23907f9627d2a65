/*
 * Continuation object that loadAndObserve receives as its third argument; on resumption it stores
 * the result and calls loadAndObserve again with itself.
 */
package app.presentation.main.login;

public final class LoginContinuation extends S5.c_2 {
    public LoginViewModel cachedModel;
    public Object result;
    public int label;
    public final LoginViewModel viewModel;

    public LoginContinuation(LoginViewModel viewModel, Q5.d_2 continuation) {
        super(continuation);
        this.viewModel = viewModel;
    }

    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label before re-entering loadAndObserve.
        this.label |= 0x80000000;
        return LoginViewModel.loadAndObserve(this.viewModel, null, this);
    }
}
