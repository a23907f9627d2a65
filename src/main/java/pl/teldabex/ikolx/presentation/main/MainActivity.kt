package pl.teldabex.ikolx.presentation.main

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import app.main.DialogClickListener
import app.main.MainStateCollector
import app.main.MainViewModel
import app.tracking.AuthStep
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import pl.teldabex.ikolx.R

@AndroidEntryPoint(AppCompatActivity::class)
class MainActivity : Hilt_MainActivity() {

    val viewModelLazy: Lazy<MainViewModel> = viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        lifecycleScope.launch { MainStateCollector(this@MainActivity).collect() }
    }

    /**
     * Once the stored config is read, installs the navigation graph with the screen of the stored step as its
     * start: the intro for a fresh install, Start once the intro is done (or after a sign-out), setup once a
     * contract is saved, the tracking screen once active.
     * An active device whose tracking is off asks whether to turn it on, or close the app.
     */
    fun render(state: MainActivityState) {
        if (state !is MainActivityState.Ready) return
        val navHost = supportFragmentManager.findFragmentById(R.id.mainHostFragment) as NavHostFragment
        val navController = navHost.navController
        val graph = navController.navInflater.inflate(R.navigation.main_graph)
        graph.setStartDestination(
            when (state.config.status) {
                AuthStep.Intro -> R.id.introFragment
                AuthStep.Login -> R.id.startFragment
                AuthStep.Configuration -> R.id.setupFragment
                AuthStep.Active -> R.id.trackingFragment
            }
        )
        navController.setGraph(graph, null)
        if (state.config.status == AuthStep.Active && !state.config.isLocationServiceEnabled) {
            MaterialAlertDialogBuilder(this)
                .setMessage(R.string.main_tracking_off_dialog)
                .setPositiveButton(R.string.main_tracking_off_dialog_turn_on, DialogClickListener(this, 1))
                .setNegativeButton(R.string.main_tracking_off_dialog_close, DialogClickListener(this, 0))
                .show()
        }
    }
}
