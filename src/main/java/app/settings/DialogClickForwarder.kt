package app.settings

import android.content.DialogInterface

/**
 * Adapts a two-argument function to DialogInterface.OnClickListener.
 */
class DialogClickForwarder(
    private val action: Function2<DialogInterface, Int, Unit>,
    private val kind: Int

) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {


        // Every branch passes the dialog and item index to action unchanged.
        if (kind == 0) {
            action(dialog, which)
        } else if (kind == 1) {
            action(dialog, which)
        } else {
            action(dialog, which)
        }
    }
}
