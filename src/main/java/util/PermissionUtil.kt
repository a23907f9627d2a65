package util

import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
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
}
