/*
 * Builds one of twelve view models, chosen by the index fixed at construction, by pulling
 * dependencies from two components: graph directly, and module either directly or through its
 * appComponent. Each get call runs one when branch, which reads providers, casts each result to
 * the type the constructor needs, and wraps some of them in small holder or use-case objects
 * before calling the view model's constructor. Nothing is cached here, so every call returns a
 * newly built view model and new wrappers. An index outside 0 to 11 throws an AssertionError
 * carrying that index.
 */
package app.startup

import K5.c_2
import api.ApiService
import app.contract.usecase.ContractRepository
import app.data.password.PasswordRepository
import app.legal.LegalRepository
import app.locator.fetch.LocatorRepository
import app.main.MainViewModel
import app.power.ReceiverManager
import app.presentation.password.PasswordViewModel
import app.work.WorkScheduler
import auth.HeartbeatScheduler
import binder.IntroBinder
import binding.IntroPageBinding
import r8.ContractViewModel
import datastore.DataStoreRepository
import extras.ContractSender
import holder.LocatorServiceHolder
import intro.IntroViewModel
import j6.A_2
import legal.LegalViewModel
import local.LocalStore
import pl.teldabex.ikolx.presentation.main.invitation.InvitationViewModel
import app.presentation.main.login.LoginViewModel
import pl.teldabex.ikolx.presentation.main.start.StartViewModel
import polling.PollingSource
import preferences.ReceiverManagerHolder
import registration.ui.RegistrationViewModel
import settings.SettingsViewModel
import setup.SetupViewModel
import storage.DataStoreFiles
import store.TrackingStore
import system.SystemRepository
import tasks.WorkTask
import token.TokenProvider
import tracking.TrackingViewModel
import usecases.DataStoreReader
import usecases.DataStoreUseCase
import values.ValueProvider

/**
 * Because index is a constructor value and get only switches on it, one instance always builds the
 * same view model type on every call.
 */
class ProviderFactory2(
    val graph: AppComponent,
    val module: SyncComponent,
    val index: Int,
) : c_2<Any> {
    /**
     * Each provider result is cast with as, so a provider that yields another type throws
     * ClassCastException here rather than at the constructor call.
     */
    override fun get(): Any = when (index) {
        // The data store repository arrives by two routes: wrapped in a DataStoreUseCase with 6
        // from module's appComponent, and unwrapped from graph as the second argument.
        0 -> IntroViewModel(
            DataStoreUseCase(
                module.appComponent.dataStoreRepositoryProvider.get() as DataStoreRepository,
                6,
            ),
            graph.dataStoreRepositoryProvider.get() as DataStoreRepository,
            LocatorServiceHolder(
                module.appComponent.trackingStatusStore.get() as LocatorRepository,
            ),
        )

        // Same graph repository and LocatorServiceHolder construction as index 0, but without the
        // use-case wrapper.
        1 -> InvitationViewModel(
            graph.dataStoreRepositoryProvider.get() as DataStoreRepository,
            LocatorServiceHolder(
                module.appComponent.trackingStatusStore.get() as LocatorRepository,
            ),
        )

        // createSyncQueue is called on each build, so every ContractViewModel receives whatever
        // that call returns at that moment.
        2 -> ContractViewModel(
            graph.dataStoreRepositoryProvider.get() as DataStoreRepository,
            ContractSender(
                module.appComponent.notificationChannel.get() as ContractRepository,
            ),
            SyncComponent.createSyncQueue(module),
            graph.applicationScopeProvider.get() as A_2,
        )

        // Two DataStoreUseCase wrappers sit over the same dataStoreRepositoryProvider provider and differ only
        // in their second argument. Their order must match the constructor's parameter order.
        3 -> LoginViewModel(
            graph.dataStoreRepositoryProvider.get() as DataStoreRepository,
            DataStoreUseCase(
                module.appComponent.dataStoreRepositoryProvider.get() as DataStoreRepository,
                2,
            ),
            DataStoreUseCase(
                module.appComponent.dataStoreRepositoryProvider.get() as DataStoreRepository,
                6,
            ),
            ContractSender(
                module.appComponent.notificationChannel.get() as ContractRepository,
            ),
            ValueProvider(
                module.appComponent.heartbeatScheduler.get() as HeartbeatScheduler,
            ),
            LocatorServiceHolder(
                module.appComponent.heartbeatScheduler.get() as HeartbeatScheduler,
            ),
            SyncComponent.createSyncQueue(module),
            graph.applicationScopeProvider.get() as A_2,
        )

        // MainViewModel receives an IntroPageBinding whose properties are set inside apply, so the
        // binding is fully populated before the constructor sees it.
        4 -> MainViewModel(
            graph.dataStoreRepositoryProvider.get() as DataStoreRepository,
            ValueProvider(
                module.appComponent.tokenProvider.get() as TokenProvider,
            ),
            IntroPageBinding().apply {
                // This repository comes from module's appComponent, while the first constructor
                // argument comes from graph.
                dataStoreRepository = module.appComponent.dataStoreRepositoryProvider.get() as DataStoreRepository
                // IntroBinder gets its own createRouteController result, so it and routeController
                // below come from two separate calls.
                introBinder = IntroBinder(
                    module.createRouteController(),
                    14,
                    module.appComponent.createHeartbeatRunner(),
                )
                // A second createRouteController call, independent of the one passed to
                // IntroBinder.
                routeController = module.createRouteController()
                // createLocationService is also called in indexes 7 and 8, once per build in each.
                locationService = module.createLocationService()
            },
            DataStoreFiles(9),
        )

        // Same dependency shape as index 3 minus the two DataStoreUseCase wrappers, with
        // heartbeatScheduler read twice for ValueProvider and LocatorServiceHolder.
        5 -> RegistrationViewModel(
            graph.dataStoreRepositoryProvider.get() as DataStoreRepository,
            ContractSender(
                module.appComponent.notificationChannel.get() as ContractRepository,
            ),
            ValueProvider(
                module.appComponent.heartbeatScheduler.get() as HeartbeatScheduler,
            ),
            LocatorServiceHolder(
                module.appComponent.heartbeatScheduler.get() as HeartbeatScheduler,
            ),
            SyncComponent.createSyncQueue(module),
            graph.applicationScopeProvider.get() as A_2,
        )

        // Unlike indexes 0, 1, 3 and 5, which pass LocatorServiceHolder a constructor argument,
        // this branch and indexes 7, 9 and 11 build it empty and assign repository inside apply,
        // each time with a different type.
        6 -> PasswordViewModel(
            LocatorServiceHolder().apply {
                // The sessionValidator provider's result is cast to PasswordRepository before
                // assignment.
                repository = module.appComponent.sessionValidator.get() as PasswordRepository
            },
        )

        // graph's data store repository provider is read twice here, once for the view model and
        // once inside TrackingStore.
        7 -> SettingsViewModel(
            graph.dataStoreRepositoryProvider.get() as DataStoreRepository,
            TrackingStore(
                graph.apiService.get() as ApiService,
                graph.dataStoreRepositoryProvider.get() as DataStoreRepository,
                graph.createDiagnosticsFrameSender(),
            ),
            module.createApiService(),
            graph.createTokenRefresher(),
            graph.createRetryPolicy(),
            module.createLocationService(),
            LocatorServiceHolder().apply {
                // Here the holder's repository is set to a ReceiverManager taken from
                // batteryMonitor.
                repository = module.appComponent.batteryMonitor.get() as ReceiverManager
            },
            graph.applicationScopeProvider.get() as A_2,
            graph.createAuthInterceptor(),
            DataStoreFiles(9),
        )

        // The two WorkTask wrappers share one workSchedulerProvider and differ only by 1 and 0.
        // Swapping them swaps which constructor parameter each fills.
        8 -> SetupViewModel(
            DataStoreReader(
                module.appComponent.dataStoreRepositoryProvider.get() as DataStoreRepository,
                1,
            ),
            DataStoreUseCase(
                module.appComponent.dataStoreRepositoryProvider.get() as DataStoreRepository,
                7,
            ),
            DataStoreUseCase(
                module.appComponent.dataStoreRepositoryProvider.get() as DataStoreRepository,
                6,
            ),
            graph.dataStoreRepositoryProvider.get() as DataStoreRepository,
            graph.createHeartbeatRunner(),
            WorkTask(
                graph.workSchedulerProvider.get() as WorkScheduler,
                1,
            ),
            WorkTask(
                graph.workSchedulerProvider.get() as WorkScheduler,
                0,
            ),
            module.createLocationService(),
            graph.applicationScopeProvider.get() as A_2,
            ReceiverManagerHolder(
                module.appComponent.localStore.get() as LocalStore,
            ),
            graph.createAuthInterceptor(),
        )

        // The DataStoreReader here takes 2, while index 8's reader takes 1, over the same module
        // repository provider.
        9 -> StartViewModel(
            DataStoreReader(
                module.appComponent.dataStoreRepositoryProvider.get() as DataStoreRepository,
                2,
            ),
            graph.applicationScopeProvider.get() as A_2,
            LocatorServiceHolder().apply {
                // repository is assigned the SystemRepository from deviceIdStore before the holder
                // reaches StartViewModel.
                repository = module.appComponent.deviceIdStore.get() as SystemRepository
            },
        )

        // ReceiverManagerHolder reads localStore through module.appComponent, while PollingSource reads
        // it through graph.
        10 -> TrackingViewModel(
            graph.dataStoreRepositoryProvider.get() as DataStoreRepository,
            graph.createTokenRefresher(),
            graph.createRetryPolicy(),
            ReceiverManagerHolder(
                module.appComponent.localStore.get() as LocalStore,
            ),
            PollingSource(
                graph.localStore.get() as LocalStore,
                0,
            ),
            graph.createAuthInterceptor(),
        )

        // LegalViewModel takes only graph's repository and a holder whose repository comes from
        // crashReporter.
        11 -> LegalViewModel(
            graph.dataStoreRepositoryProvider.get() as DataStoreRepository,
            LocatorServiceHolder().apply {
                // The crashReporter provider's result is cast to LegalRepository, and any other
                // type fails the cast at this point.
                repository = module.appComponent.crashReporter.get() as LegalRepository
            },
        )

        else -> throw AssertionError(index)
    }
}
