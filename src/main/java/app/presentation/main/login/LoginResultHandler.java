/*
 * Receives values for the login view model and turns them into loginState updates or a new sign-in
 * request, choosing the path by the branch fixed at construction. Branch 0 expects a BaseResult:
 * success hands the contract to a ProcessContractCoroutine and marks login successful, while error
 * clears loading and posts an ErrorState. Any other branch value expects a sign-in result and
 * forwards its ID token to launchRequest.
 */
package app.presentation.main.login;

import com.microsoft.identity.client.IAuthenticationResult;

import j6.C_2;

import kotlinx.coroutines.flow.MutableStateFlow;

import pl.teldabex.ikolx.domain.common.base.BaseResult$Error;
import pl.teldabex.ikolx.domain.common.base.BaseResult$Success;
import pl.teldabex.ikolx.domain.contract.entity.MobileContractEntity;

public final class LoginResultHandler implements m6.i {
    public final int branch;
    public final LoginViewModel viewModel;

    public LoginResultHandler(LoginViewModel viewModel, int branch) {
        this.branch = branch;
        this.viewModel = viewModel;
    }

    @Override
    public final Object e(Object result, Q5.d_2 continuation) {
        if (branch == 0) {
            LoginViewModel loginViewModel = this.viewModel;
            if (result instanceof BaseResult$Success) {
                // The success payload is cast to MobileContractEntity, so any other payload type
                // throws ClassCastException here.
                MobileContractEntity mobileContractEntity = (MobileContractEntity) ((BaseResult$Success) result).a();
                C_2.o(loginViewModel.getApplicationScope(), null, null, new ProcessContractCoroutine(loginViewModel, mobileContractEntity, null), 3);
                LoginSuccessState loginSuccessState = LoginSuccessState.INSTANCE;
                MutableStateFlow<LoginState> mutableStateFlow = loginViewModel.getLoginState();
                mutableStateFlow.getClass();
                mutableStateFlow.setValue(loginSuccessState);
            } else if (result instanceof BaseResult$Error) {
                MutableStateFlow<LoginState> mutableStateFlow = loginViewModel.getLoginState();
                LoginLoadingState loginLoadingState = new LoginLoadingState(false);
                mutableStateFlow.getClass();
                mutableStateFlow.setValue(loginLoadingState);
                BaseResult$Error baseResult$Error = (BaseResult$Error) result;
                // The error code comes from a() as a Number, so an error whose a() is 5 and b() is
                // m becomes ErrorState(5, m).
                ErrorState errorState = new ErrorState(((Number) baseResult$Error.a()).intValue(), baseResult$Error.b());
                MutableStateFlow<LoginState> mutableStateFlow2 = loginViewModel.getLoginState();
                mutableStateFlow2.getClass();
                mutableStateFlow2.setValue(errorState);
            } else {
                throw new B8.r();
            }
        } else {
            String idToken = ((IAuthenticationResult) result).getAccount().getIdToken();
            // The literal MICROSOFT is passed alongside the token, and the first two arguments are
            // null.
            this.viewModel.launchRequest(null, null, "MICROSOFT", idToken);
        }
        return M5.k_2.a;
    }
}
