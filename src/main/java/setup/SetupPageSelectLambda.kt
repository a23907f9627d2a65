package setup

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import pl.teldabex.ikolx.R
import pl.teldabex.ikolx.presentation.main.setup.SetupFragment

class SetupPageSelectLambda(val fragment: SetupFragment) {
  /**
   * Maps each page event to pager index 0, 1 or 2. The location page's last step (its settings
   * check, answered at once or through the settings screen) moves on to page 1. SetupFinished leaves
   * setup for the dashboard.
   */
  suspend fun invoke(event: SetupPageEvent) {
    if (event == FirstPage) {
      fragment.binding!!.pager.setCurrentItem(0)
    } else if (event == SecondPage || event == LocationCheckPassed || event == LocationSettingsChecked) {
      fragment.binding!!.pager.setCurrentItem(1)
    } else if (event == ThirdPage) {
      fragment.binding!!.pager.setCurrentItem(2)
    } else {
      fragment.findNavController().navigate(ActionOnlyNavDirections(R.id.action_navigate_from_setup_to_dashboard))
    }
  }
}
