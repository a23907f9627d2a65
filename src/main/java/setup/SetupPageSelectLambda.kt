package setup

import B8.r
import C0.a_2
import T2.t_2
import androidx.viewpager2.widget.ViewPager2
import pl.teldabex.ikolx.R
import pl.teldabex.ikolx.presentation.main.setup.SetupFragment

class SetupPageSelectLambda(val fragment: SetupFragment) {
  /**
   * Maps each page event to pager index 0, 1 or 2. BackPressed leaves setup for the dashboard, and
   * any other event throws r.
   */
  suspend fun invoke(event: Keys) {
    if (event == FirstPage) {
      val binding = fragment.binding!!
      (binding.pager as ViewPager2).setCurrentItem(0)
    } else if (event == SecondPage) {
      val binding = fragment.binding!!
      (binding.pager as ViewPager2).setCurrentItem(1)
    } else if (event == ThirdPage) {
      val binding = fragment.binding!!
      (binding.pager as ViewPager2).setCurrentItem(2)
    } else {
      if (event != BackPressed) {
        throw r()
      }
      t_2.b(fragment).m(a_2(R.id.action_navigate_from_setup_to_dashboard))
    }
  }
}
