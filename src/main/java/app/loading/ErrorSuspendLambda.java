/*
 * Turns a failure in one of seven view models into UI state. b builds a fresh instance bound to
 * the same view model, stores the throwable in it and runs invokeSuspend straight away, returning
 * unit without suspending. invokeSuspend picks the view model by variant. It writes a loading
 * state built with false to that model's flow, then an error state (the overview model instead
 * goes through showError), and finally hands the throwable to X3.d_2.a().c. The throwable field is
 * the only data that b passes to invokeSuspend, so it must be set before invokeSuspend runs.
 */
package app.loading;

import T2.j3_2;

import androidx.lifecycle.f0_2;

import app.details.DetailsErrorState;
import app.details.DetailsLoadingState;
import app.details.DetailsViewModel;
import app.history.HistoryErrorState;
import app.history.HistoryLoadingState;
import app.history.HistoryViewModel;
import app.messages.MessagesErrorState;
import app.messages.MessagesLoadingState;
import app.messages.MessagesViewModel;
import app.overview.OverviewLoadingState;
import app.overview.OverviewViewModel;
import app.profile.ProfileErrorState;
import app.profile.ProfileLoadingState;
import app.profile.ProfileViewModel;

import m6.h0_2;

import pl.teldabex.ikolx.presentation.main.invitation.InvitationErrorState;
import pl.teldabex.ikolx.presentation.main.invitation.InvitationLoadingState;
import pl.teldabex.ikolx.presentation.main.invitation.InvitationViewModel;

public final class ErrorSuspendLambda extends S5.h_2 implements Z5.q_2 {
    /**
     * b sets this on the new instance just before calling invokeSuspend. If invokeSuspend ran
     * without it, null would reach X3.d_2.a().c.
     */
    public Throwable throwable;
    // selects which view model the failure is reported to
    public final int variant;
    /**
     * Stored as f0_2. Each branch casts it to the concrete view model its variant expects, so a
     * mismatched variant and model throw ClassCastException.
     */
    public final f0_2 viewModel;

    public ErrorSuspendLambda(f0_2 viewModel, Q5.d_2 continuation, int variant) {
        super(3, continuation);
        this.variant = variant;
        this.viewModel = viewModel;
    }

    @Override
    public final Object b(Object collector, Object error, Object continuation) {
        // The error must be a Throwable and the continuation a Q5.d_2, or these casts throw
        // ClassCastException before any state changes.
        int variant = this.variant;
        m6.i flowCollector = (m6.i) collector;
        Throwable throwable = (Throwable) error;
        Q5.d_2 completion = (Q5.d_2) continuation;
        switch (variant) {
            case 0: {
                // Each branch re-casts viewModel and creates a separate instance instead of
                // reusing this one, so b never writes this object's own throwable field.
                ErrorSuspendLambda errorSuspendLambda = new ErrorSuspendLambda((SettingsViewModel) viewModel, completion, 0);
                errorSuspendLambda.throwable = throwable;
                M5.k_2 unit = M5.k_2.a;
                // invokeSuspend is called directly with unit, so every state write and the report
                // finish before b returns. Its return value is discarded, and b returns unit.
                errorSuspendLambda.invokeSuspend(unit);
                return unit;
            }
            case 1: {
                ErrorSuspendLambda errorSuspendLambda = new ErrorSuspendLambda((InvitationViewModel) viewModel, completion, 1);
                errorSuspendLambda.throwable = throwable;
                M5.k_2 unit = M5.k_2.a;
                errorSuspendLambda.invokeSuspend(unit);
                return unit;
            }
            case 2: {
                ErrorSuspendLambda errorSuspendLambda = new ErrorSuspendLambda((OverviewViewModel) viewModel, completion, 2);
                errorSuspendLambda.throwable = throwable;
                M5.k_2 unit = M5.k_2.a;
                errorSuspendLambda.invokeSuspend(unit);
                return unit;
            }
            case 3: {
                ErrorSuspendLambda errorSuspendLambda = new ErrorSuspendLambda((DetailsViewModel) viewModel, completion, 3);
                errorSuspendLambda.throwable = throwable;
                M5.k_2 unit = M5.k_2.a;
                errorSuspendLambda.invokeSuspend(unit);
                return unit;
            }
            case 4: {
                ErrorSuspendLambda errorSuspendLambda = new ErrorSuspendLambda((MessagesViewModel) viewModel, completion, 4);
                errorSuspendLambda.throwable = throwable;
                M5.k_2 unit = M5.k_2.a;
                errorSuspendLambda.invokeSuspend(unit);
                return unit;
            }
            case 5: {
                ErrorSuspendLambda errorSuspendLambda = new ErrorSuspendLambda((ProfileViewModel) viewModel, completion, 5);
                errorSuspendLambda.throwable = throwable;
                M5.k_2 unit = M5.k_2.a;
                errorSuspendLambda.invokeSuspend(unit);
                return unit;
            }
            default: {
                // The default branch always builds variant 6. An instance made with, say, variant
                // 9 therefore yields one with variant 6, and both land in invokeSuspend's default
                // branch, so the behaviour is the same.
                ErrorSuspendLambda errorSuspendLambda = new ErrorSuspendLambda((HistoryViewModel) viewModel, completion, 6);
                errorSuspendLambda.throwable = throwable;
                M5.k_2 unit = M5.k_2.a;
                errorSuspendLambda.invokeSuspend(unit);
                return unit;
            }
        }
    }

    // Every variant stops loading, posts the error string resource 2132017334 and reports the throwable.
    @Override
    public final Object invokeSuspend(Object result) {
        // Every branch returns this unit value. None returns the COROUTINE_SUSPENDED marker that
        // each branch loads.
        M5.k_2 unit = M5.k_2.a;
        f0_2 owner = this.viewModel;
        switch (this.variant) {
            case 0: {
                R5.a_2 suspended = R5.a_2.COROUTINE_SUSPENDED;
                // In every branch j3_2.b receives the resumed result before any state is touched.
                j3_2.b(result);
                Throwable th = this.throwable;
                SettingsViewModel settingsViewModel = (SettingsViewModel) owner;
                // The LoadingState(false) write comes first and the ErrorState write second, both
                // through l with null as the first argument. Swapping them would leave the loading
                // state as the last value written.
                LoadingState loading = new LoadingState(false);
                h0_2 mutableStateFlow = settingsViewModel.appState;
                // getClass() throws NullPointerException if appState is null, so a missing flow
                // fails before l is called.
                mutableStateFlow.getClass();
                mutableStateFlow.l(null, loading);
                // All seven branches use the same constant 2132017334, so the error id never
                // depends on what the throwable is.
                ErrorState errorState = new ErrorState(2132017334);
                h0_2 mutableStateFlow2 = settingsViewModel.appState;
                mutableStateFlow2.getClass();
                mutableStateFlow2.l(null, errorState);
                // The throwable is reported only after both writes, so if c throws, the UI state
                // has already been updated.
                X3.d_2.a().c(th);
                return unit;
            }
            case 1: {
                R5.a_2 suspended = R5.a_2.COROUTINE_SUSPENDED;
                j3_2.b(result);
                Throwable th = this.throwable;
                InvitationViewModel invitationViewModel = (InvitationViewModel) owner;
                // Variant 0 writes SettingsViewModel.appState, while this branch and the later
                // ones write each model's state field.
                h0_2 mutableStateFlow = invitationViewModel.state;
                InvitationLoadingState loading = new InvitationLoadingState(false);
                mutableStateFlow.getClass();
                mutableStateFlow.l(null, loading);
                InvitationErrorState errorState = new InvitationErrorState(2132017334);
                h0_2 mutableStateFlow2 = invitationViewModel.state;
                mutableStateFlow2.getClass();
                mutableStateFlow2.l(null, errorState);
                X3.d_2.a().c(th);
                return unit;
            }
            case 2: {
                R5.a_2 suspended = R5.a_2.COROUTINE_SUSPENDED;
                j3_2.b(result);
                Throwable th = this.throwable;
                OverviewViewModel overviewViewModel = (OverviewViewModel) owner;
                h0_2 mutableStateFlow = overviewViewModel.state;
                OverviewLoadingState loading = new OverviewLoadingState(false);
                mutableStateFlow.getClass();
                mutableStateFlow.l(null, loading);
                // The overview model builds its error state inside showError instead of here, so a
                // change to the overview error state has to be made in showError.
                OverviewViewModel.showError(overviewViewModel, 2132017334);
                X3.d_2.a().c(th);
                return unit;
            }
            case 3: {
                R5.a_2 suspended = R5.a_2.COROUTINE_SUSPENDED;
                j3_2.b(result);
                Throwable th = this.throwable;
                DetailsViewModel detailsViewModel = (DetailsViewModel) owner;
                h0_2 mutableStateFlow = detailsViewModel.state;
                DetailsLoadingState loading = new DetailsLoadingState(false);
                mutableStateFlow.getClass();
                mutableStateFlow.l(null, loading);
                DetailsErrorState errorState = new DetailsErrorState(2132017334);
                h0_2 mutableStateFlow2 = detailsViewModel.state;
                mutableStateFlow2.getClass();
                mutableStateFlow2.l(null, errorState);
                X3.d_2.a().c(th);
                return unit;
            }
            case 4: {
                R5.a_2 suspended = R5.a_2.COROUTINE_SUSPENDED;
                j3_2.b(result);
                Throwable th = this.throwable;
                MessagesViewModel messagesViewModel = (MessagesViewModel) owner;
                h0_2 mutableStateFlow = messagesViewModel.state;
                MessagesLoadingState loading = new MessagesLoadingState(false);
                mutableStateFlow.getClass();
                mutableStateFlow.l(null, loading);
                // The messages error state takes a second argument, which is null here.
                MessagesErrorState errorState = new MessagesErrorState(2132017334, null);
                h0_2 mutableStateFlow2 = messagesViewModel.state;
                mutableStateFlow2.getClass();
                mutableStateFlow2.l(null, errorState);
                X3.d_2.a().c(th);
                return unit;
            }
            case 5: {
                R5.a_2 suspended = R5.a_2.COROUTINE_SUSPENDED;
                j3_2.b(result);
                Throwable th = this.throwable;
                ProfileViewModel profileViewModel = (ProfileViewModel) owner;
                h0_2 mutableStateFlow = profileViewModel.state;
                ProfileLoadingState loading = new ProfileLoadingState(false);
                mutableStateFlow.getClass();
                mutableStateFlow.l(null, loading);
                ProfileErrorState errorState = new ProfileErrorState(2132017334);
                h0_2 mutableStateFlow2 = profileViewModel.state;
                mutableStateFlow2.getClass();
                mutableStateFlow2.l(null, errorState);
                X3.d_2.a().c(th);
                return unit;
            }
            default: {
                R5.a_2 suspended = R5.a_2.COROUTINE_SUSPENDED;
                j3_2.b(result);
                Throwable th = this.throwable;
                // Reached for variant 6 and any other unmatched number, so viewModel must then be
                // a HistoryViewModel.
                HistoryViewModel historyViewModel = (HistoryViewModel) owner;
                h0_2 mutableStateFlow = historyViewModel.state;
                HistoryLoadingState loading = new HistoryLoadingState(false);
                mutableStateFlow.getClass();
                mutableStateFlow.l(null, loading);
                HistoryErrorState errorState = new HistoryErrorState(2132017334);
                h0_2 mutableStateFlow2 = historyViewModel.state;
                mutableStateFlow2.getClass();
                mutableStateFlow2.l(null, errorState);
                X3.d_2.a().c(th);
                return unit;
            }
        }
    }
}
