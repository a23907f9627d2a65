package util

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder

object PermissionUtil {
    /** Shows a progress dialog the user cannot dismiss; the caller dismisses it. */
    fun showProgressDialog(context: Context): Dialog =
        MaterialAlertDialogBuilder(context)
            .setView(ProgressBar(context).apply { setPadding(48, 48, 48, 48) })
            .setCancelable(false)
            .show()

    fun hasPermission(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    @JvmName("contextHasPermission")
    fun Context.hasPermission(permission: String): Boolean = hasPermission(this, permission)

    /** Opens this app's page in the system settings, where its permissions are granted. */
    fun onGrantPermissions(context: Context) {
        context.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null)))
    }
}
