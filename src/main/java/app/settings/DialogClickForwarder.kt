package app.settings

import android.content.DialogInterface

/**
 * Adapts a two-argument function to DialogInterface.OnClickListener.
 */
class DialogClickForwarder(
    private val myFunction: Function2<DialogInterface, Int, Unit>,
    private val myVar: Int

) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {


        // Every branch passes the dialog and item index to myFunction unchanged.
        if (myVar == 0) {
            myFunction(dialogInterface, i)
        } else if (myVar == 1) {
            myFunction(dialogInterface, i)
        } else {
            myFunction(dialogInterface, i)
        }
    }
}
