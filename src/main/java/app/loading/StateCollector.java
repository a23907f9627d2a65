/*
 * Collects values for the settings view model, and the variant decides what a value is. Variant 0
 * treats each value as a Config and copies its selected theme into themeState. Any other variant
 * treats the value as a Result and turns it into a sequence of appState updates.
 */
package app.loading;

import app.result.Result;

import kotlinx.coroutines.flow.MutableStateFlow;

import pl.teldabex.ikolx.data.datastore.local.entity.Config;
import pl.teldabex.ikolx.domain.common.base.BaseResult$Error;
import pl.teldabex.ikolx.domain.common.base.BaseResult$Success;
import pl.teldabex.ikolx.domain.legal.entity.LegalNoteEntity;
import pl.teldabex.ikolx.presentation.main.web.WebFragmentState$Success;

public final class StateCollector implements m6.i {
    public final int variant;
    public final SettingsViewModel viewModel;

    public StateCollector(SettingsViewModel viewModel, int variant) {
        this.variant = variant;
        this.viewModel = viewModel;
    }

    @Override
    public final Object e(Object value, Q5.d_2 continuation) {
        switch (this.variant) {
            case 0:
                this.viewModel.getThemeState().setValue(((Config) value).getSelectedTheme());
                return M5.k_2.a;
            default:
                Result result = (Result) value;
                SettingsViewModel settingsViewModel = this.viewModel;
                // appState is first set to LoadingState(false) for every result and only then to
                // the success or error state, so the outcome is the last value written.
                LoadingState loadingState = new LoadingState(false);
                MutableStateFlow<WebFragmentState> mutableStateFlow = settingsViewModel.getAppState();
                mutableStateFlow.getClass();
                mutableStateFlow.setValue(loadingState);
                if (result instanceof BaseResult$Success) {
                    // The success data must be a LegalNoteEntity, which is wrapped in
                    // WebFragmentState$Success.
                    LegalNoteEntity legalNoteEntity = (LegalNoteEntity) ((BaseResult$Success) result).getData();
                    WebFragmentState$Success success = new WebFragmentState$Success(legalNoteEntity);
                    MutableStateFlow<WebFragmentState> mutableStateFlow2 = settingsViewModel.getAppState();
                    mutableStateFlow2.getClass();
                    mutableStateFlow2.setValue(success);
                    return M5.k_2.a;
                }
                if (result instanceof BaseResult$Error) {
                    // The error payload must be a Number. For example, an error of 7 becomes
                    // ErrorState(7), while a non-number throws ClassCastException after the
                    // loading write has already happened.
                    int errorResId = ((Number) ((BaseResult$Error) result).getError()).intValue();
                    ErrorState errorState = new ErrorState(errorResId);
                    MutableStateFlow<WebFragmentState> mutableStateFlow3 = settingsViewModel.getAppState();
                    mutableStateFlow3.getClass();
                    mutableStateFlow3.setValue(errorState);
                    return M5.k_2.a;
                } else {
                    // A result that is neither success nor error throws B8.r, again after appState
                    // was already set to LoadingState(false).
                    throw new B8.r();
                }
        }
    }
}
