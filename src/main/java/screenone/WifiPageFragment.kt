package screenone

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import kotlinx.coroutines.launch
import pl.teldabex.ikolx.R
import setup.SetupFinished
import setup.ConfigSyncLambda
import setup.SetupViewModel

/**
 * Setup's last page: Wi-Fi detection on or off, then the finish button makes tracking active (in the app's
 * scope, so it completes even if the screen goes) and leaves for the dashboard.
 */
class WifiPageFragment : Fragment() {
    val viewModel: Lazy<SetupViewModel> = viewModels<SetupViewModel>(ownerProducer = { requireParentFragment() })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.setup_wifi_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val wifiSwitch = view.findViewById<CompoundButton>(R.id.wifiSwitch)
        view.findViewById<View>(R.id.finishButton).setOnClickListener { button ->
            button.isEnabled = false
            val viewModel = viewModel.value
            val enabled = wifiSwitch.isChecked
            viewModel.applicationScope.launch {
                ConfigSyncLambda(viewModel, enabled).invoke()
                viewModel.pageState.value = SetupFinished
            }
        }
    }
}
