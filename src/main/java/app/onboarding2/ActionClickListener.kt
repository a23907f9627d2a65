package app.onboarding2

import android.content.Intent
import android.net.Uri
import android.view.View
import util.PermissionUtil

class ActionClickListener(@JvmField val actionType: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        // Any actionType other than the constants falls back to the permission grant flow, the
        // same as ACTION_GRANT_PERMISSIONS.
        when (actionType) {
            ACTION_GRANT_PERMISSIONS -> PermissionUtil.onGrantPermissions(v.context)
            ACTION_OPEN_GPS_STORE_PAGE -> {
                val intent = Intent("android.intent.action.VIEW")
                intent.data = Uri.parse("https://play.google.com/store/apps/details?id=pl.teldabex.ikolx")
                // Pinning the package to com.android.vending sends the link to the Play Store app;
                // startActivity throws ActivityNotFoundException if that app is absent.
                intent.setPackage("com.android.vending")
                v.context.startActivity(intent)
            }
            // The tracker app's store page (the settings' tracker row, when the app isn't installed).
            ACTION_OPEN_TRACKER_STORE_PAGE -> v.context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.galderia.tracker"))
                    .setPackage("com.android.vending")
            )
            else -> PermissionUtil.onGrantPermissions(v.context)
        }
    }

    companion object {
        const val ACTION_GRANT_PERMISSIONS = 0
        const val ACTION_OPEN_GPS_STORE_PAGE = 1
        const val ACTION_OPEN_TRACKER_STORE_PAGE = 2
    }
}
