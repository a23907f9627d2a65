/*
 * Routes one incoming value to one of thirteen handlers chosen by kind, casting target to whatever
 * that branch needs. The branches store session data, unwrap DataStore states and keep a first
 * value. Others point MainActivity at a start screen, or push BaseResult and Config outcomes into
 * view-model state or repositories. Each instance is fixed to one branch when it is built.
 * StartupCoroutine uses kind 0 so that each session value reaches its SessionStore.
 */
package app.session

import androidx.navigation.fragment.NavHostFragment
import configuration.ConfigurationViewModel
import contract.ContractLoadingState
import contract.ContractSavedState
import r8.ContractViewModel
import contract.SaveContractBlock
import enterprise.EnterpriseCodeViewModel
import enterprise.EnterpriseErrorState
import enterprise.EnterpriseLoadingState
import enterprise.EnterpriseSavedState
import enterprise.SaveEnterpriseContractBlock
import intro.IntroViewModel
import java.util.Date
import app.main.MainViewModel
import app.config.ConfigurationEntity
import pl.teldabex.ikolx.R
import pl.teldabex.ikolx.data.datastore.local.entity.Config
import pl.teldabex.ikolx.domain.common.base.BaseResult
import pl.teldabex.ikolx.domain.configuration.entity.MobileLocatorConfigurationEntity
import pl.teldabex.ikolx.domain.contract.entity.MobileContractEntity
import pl.teldabex.ikolx.domain.datastore.entity.SettingsEntity
import pl.teldabex.ikolx.domain.locator.entity.LocatorEntity
import pl.teldabex.ikolx.domain.system.entity.SystemVariablesEntity
import pl.teldabex.ikolx.presentation.main.MainActivity
import pl.teldabex.ikolx.presentation.main.MainActivityState.Ready
import pl.teldabex.ikolx.presentation.main.invitation.ErrorState
import pl.teldabex.ikolx.presentation.main.invitation.InvitationFragmentState
import pl.teldabex.ikolx.presentation.main.invitation.InvitationViewModel
import pl.teldabex.ikolx.presentation.main.invitation.LoadingState
import pl.teldabex.ikolx.presentation.main.settings.SettingsFragmentState.Settings
import pl.teldabex.ikolx.presentation.main.start.StartViewModel
import settings.SettingsFragmentViewModel
import system.SaveVariableBlock
import system.VariablesRepository

/**
 * kind picks the branch inside e, and target is the receiver that branch casts to. A target of the
 * wrong type makes that cast throw ClassCastException.
 */
class DispatchLambda(val kind: Int, val target: Any?) : m6.i<Any?> {
    /**
     * Called once for each emitted value t, which must match the type its branch casts to. Any
     * kind above 11 falls to the Config branch for ConfigurationViewModel.
     */
    override suspend fun e(t: Any?) {
        when (kind) {
            0 -> (target as SessionStore).currentData.set(t as SessionData)
            // A T_2 state rethrows its stored exception b, and Q_2 or d0_2 states throw
            // IllegalStateException. Only a d_2 value reaches the downstream collector held in
            // target.
            1 -> {
                // Unwraps the datastore state and forwards its value downstream
                when (val it = t as h0.a0_2<*>) {
                    is h0.T_2 -> throw it.b
                    is h0.d_2 -> (target as m6.i<Any?>).e(it.b)
                    is h0.Q_2, is h0.d0_2 -> throw IllegalStateException(
                        "This is a bug in DataStore. Please file a bug at: "
                                + "https://issuetracker.google.com/issues/new?component=907884"
                                + "&template=1466542"
                    )
                }
            }
            // The incoming t is ignored here. P_2.c(ref, true) runs unless ref.g.f() currently
            // returns a Q_2.
            2 -> {
                val ref = target as h0.P_2
                if (ref.g.f() !is h0.Q_2) {
                    h0.P_2.c(ref, true)
                }
            }
            3 -> {
                // Keeps the first value and stops the collection
                (target as kotlin.jvm.internal.q_2).d = t
                // The value is written to d before the throw, so it is already set when n6.a_2,
                // built with this collector, propagates out of the collection.
                throw n6.a_2(this)
            }
            4 -> {
                val state = t as Ready
                // The non-null cast throws if mainHostFragment holds no fragment or a fragment of
                // another type.
                val navHost = (target as MainActivity).supportFragmentManager
                    .findFragmentById(R.id.mainHostFragment) as NavHostFragment
                val navController = navHost.navController
                // Builds the graph from R.navigation.main_graph through the C0.J_2 held in B, so
                // graph.s can be applied before the graph is passed to navController.u.
                val graph = (navController.B.value as C0.J_2).b(R.navigation.main_graph)
                // The user type ordinal selects the id passed to graph.s. For example, ordinal 2
                // passes R.id.locatorFragment, and any ordinal above 3 throws B8.r().
                when (state.user.type.ordinal) {
                    0 -> graph.s(R.id.homeFragment)
                    1 -> graph.s(R.id.multiLocatorsFragment)
                    2 -> graph.s(R.id.locatorFragment)
                    3 -> graph.s(R.id.introFragment)
                    else -> throw B8.r()
                }
                navController.u(graph, null)
            }
            5 -> {
                val result = t as BaseResult<*, *>
                // A Success saves its data, cast to MobileLocatorConfigurationEntity, through
                // locatorRepository. An Error is dropped without any state change, and any other
                // BaseResult subtype throws B8.r().
                if (result is BaseResult.Success<*>) {
                    (target as MainViewModel).locatorRepository
                        .saveConfiguration(result.data as MobileLocatorConfigurationEntity)
                } else if (result !is BaseResult.Error<*>) {
                    throw B8.r()
                }
            }
            6 -> {
                val result = t as BaseResult<*, *>
                val vm = target as InvitationViewModel
                // LoadingState(false) is posted before either outcome, so uiState receives it
                // first. Then comes Success with the LocatorEntity or ErrorState with the code.
                vm.uiState.l(null, LoadingState(false))
                if (result is BaseResult.Success<*>) {
                    vm.uiState.l(null, InvitationFragmentState.Success(result.data as LocatorEntity))
                } else if (result is BaseResult.Error<*>) {
                    // The code must be a Number. A Long code of 404, for example, becomes
                    // ErrorState(404).
                    vm.uiState.l(null, ErrorState((result.code as Number).toInt()))
                } else {
                    throw B8.r()
                }
            }
            7 -> {
                val result = t as BaseResult<*, *>
                if (result is BaseResult.Success<*>) {
                    val variables = result.data as SystemVariablesEntity
                    val vmTarget = target as StartViewModel
                    val value = variables.value
                    val repository = vmTarget.variablesUseCase.repository as VariablesRepository
                    // Passes the variables' value in a SaveVariableBlock to T2.n5_2.a along with
                    // the repository's configFlow. Error results leave the stored variables
                    // untouched.
                    T2.n5_2.a(repository.configFlow, SaveVariableBlock(value, null))
                } else if (result !is BaseResult.Error<*>) {
                    throw B8.r()
                }
            }
            8 -> {
                val result = t as BaseResult<*, *>
                if (result is BaseResult.Success<*>) {
                    // Only a Success goes on, handing its LocatorEntity to skipToJoin. An Error
                    // does nothing.
                    IntroViewModel.skipToJoin(target as IntroViewModel, result.data as LocatorEntity)
                } else if (result !is BaseResult.Error<*>) {
                    throw B8.r()
                }
            }
            9 -> {
                val result = t as BaseResult<*, *>
                val vm = target as ContractViewModel
                if (result is BaseResult.Success<*>) {
                    val contract = result.data as MobileContractEntity
                    // SaveContractBlock is handed to j6.C_2.o with vm.scope. ContractSavedState is
                    // posted on the next line, not from inside the block.
                    j6.C_2.o(vm.scope, null, null, SaveContractBlock(vm, contract, null), 3)
                    vm.uiState.l(null, ContractSavedState)
                } else if (result is BaseResult.Error<*>) {
                    // On Error, loading is cleared first, and then handleError receives the code
                    // converted to Int.
                    vm.uiState.l(null, ContractLoadingState(false))
                    ContractViewModel.handleError(vm, (result.code as Number).toInt())
                } else {
                    throw B8.r()
                }
            }
            10 -> {
                val result = t as BaseResult<*, *>
                val vm = target as EnterpriseCodeViewModel
                // Same flow as kind 9 for enterprise codes, except that the error state carries
                // result.details alongside the Int code.
                if (result is BaseResult.Success<*>) {
                    val contract = result.data as MobileContractEntity
                    j6.C_2.o(vm.scope, null, null, SaveEnterpriseContractBlock(vm, contract, null), 3)
                    vm.uiState.l(null, EnterpriseSavedState)
                } else if (result is BaseResult.Error<*>) {
                    vm.uiState.l(null, EnterpriseLoadingState(false))
                    vm.uiState.l(null, EnterpriseErrorState((result.code as Number).toInt(), result.details))
                } else {
                    throw B8.r()
                }
            }
            11 -> {
                val config = t as Config
                val v = config.mode
                val settingsVm = target as SettingsFragmentViewModel
                // mode and security are kept on the view model and are also posted inside
                // Settings.
                settingsVm.mode = v
                settingsVm.security = config.security
                // ConfigurationEntity receives notifications, sounds, mode, vibrations and
                // tracking in that order, the same order used in the else branch.
                settingsVm.uiState.l(
                    null,
                    Settings(
                        SettingsEntity(
                            ConfigurationEntity(
                                config.notifications,
                                config.sounds,
                                config.mode,
                                config.vibrations,
                                config.tracking
                            ), config.security
                        )
                    )
                )
            }
            else -> {
                // Any kind not matched above lands here, 12 or otherwise. It requires a Config
                // value and a ConfigurationViewModel target.
                val config = t as Config
                val configVm = target as ConfigurationViewModel
                configVm.configuration.l(
                    null,
                    ConfigurationEntity(
                        config.notifications, config.sounds, config.mode,
                        config.vibrations, config.tracking
                    )
                )
                // The Date is rebuilt from lastModified.time, so the posted object is a new Date
                // rather than the one held in config.
                configVm.lastModified.l(null, Date(config.lastModified.time))
            }
        }
    }
}
