/*
 * Requests the permission through a launcher, then either sets the shared SetupViewModel's enabled
 * flag or shows a dialog whose only way out is its button, handled by a listener given the parent
 * fragment.
 */
package screentwo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.activity.ActivityRecognitionManager
import app.loading.DialogClickListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import pl.teldabex.ikolx.R
import setup.SetupViewModel

/**
 * Setup's page 1: activity detection. Its button asks for the physical-activity permission; granted turns
 * detection on, refused shows why it stays off, and either way setup goes on to its last page.
 */
class ActivityPageFragment : Fragment() {
    /**
     * Scoped to the parent fragment, so this page and WifiPageFragment share one SetupViewModel.
     */
    val viewModel: Lazy<SetupViewModel> = viewModels<SetupViewModel>(ownerProducer = { requireParentFragment() })

    /**
     * Registered as a property initializer because the Activity Result API requires registration
     * before the fragment reaches STARTED; registering later throws.
     */
    private val activityPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) {
            viewModel.value.updateEnabled(true)
        } else {
            // Not cancelable, so only the OK button closes the dialog and runs its listener.
            MaterialAlertDialogBuilder(requireContext())
                .setMessage(R.string.setup_activity_denied)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, DialogClickListener(5, requireParentFragment()))
                .show()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.setup_activity_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.activityButton).setOnClickListener {
            activityPermissionLauncher.launch(ActivityRecognitionManager.ACTIVITY_RECOGNITION_PERMISSION)
        }
    }
}
