package databinding

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/** View binding of item_intro. */
class IntroPageBinding(
    val root: ConstraintLayout,
    val image: ImageView,
    val description: TextView,
    val title: TextView
)
