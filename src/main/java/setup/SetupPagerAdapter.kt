/*
 * Supplies the setup pager with its pages, creating a new fragment instance on each createFragment
 * call; the class keeps no fields of its own.
 */
package setup

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.location2.LocationPermissionFragment
import screenone.WifiPageFragment
import screentwo.ActivityPageFragment

/**
 * Fixed three-page adapter: position 0 is LocationPermissionFragment, 1 is ActivityPageFragment and 2 is
 * WifiPageFragment.
 */
class SetupPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
  override fun getItemCount(): Int = 3

  override fun createFragment(position: Int): Fragment {
      val page: Fragment
      // Any position other than 0 or 1, even one out of range, yields WifiPageFragment.
      if (position != 0) {
        if (position != 1) {
          page = WifiPageFragment()
        } else {
          page = ActivityPageFragment()
        }
      } else {
        page = LocationPermissionFragment()
      }
      return page
  }
}
