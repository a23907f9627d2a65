package pl.teldabex.ikolx.stub

import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowApplicationPackageManager

/**
 * Stand-in for the system's permission controller, for runs and tests under Robolectric (registered in
 * robolectric.properties): PackageManager.getBackgroundPermissionOptionLabel answers with Android's label for the
 * background-location choice, which the permission controller holds and Robolectric doesn't have. The rest of the
 * package manager is Robolectric's.
 */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
class ShadowBackgroundPermissionLabel : ShadowApplicationPackageManager() {
    @Implementation
    fun getBackgroundPermissionOptionLabel(): CharSequence = "Allow all the time"
}
