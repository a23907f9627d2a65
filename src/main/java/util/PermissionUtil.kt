package util

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import pl.teldabex.ikolx.R

object PermissionUtil {
    /** Shows a progress dialog the user cannot dismiss; the caller dismisses it. */
    fun showProgressDialog(context: Context): Dialog =
        MaterialAlertDialogBuilder(context)
            .setView(ProgressBar(context).apply { setPadding(48, 48, 48, 48) })
            .setCancelable(false)
            .show()

    /** Asks to confirm [title]: its OK runs [listener], its Cancel only closes it. */
    fun showConfirmDialog(context: Context, title: Int, message: Int, listener: DialogInterface.OnClickListener) {
        MaterialAlertDialogBuilder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.action_accept, listener)
            .setNegativeButton(R.string.action_cancel, null)
            .show()
    }

    fun hasPermission(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    @JvmName("contextHasPermission")
    fun Context.hasPermission(permission: String): Boolean = hasPermission(this, permission)

    /** Opens this app's page in the system settings, where its permissions are granted. */
    fun onGrantPermissions(context: Context) {
        context.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null)))
    }
}
