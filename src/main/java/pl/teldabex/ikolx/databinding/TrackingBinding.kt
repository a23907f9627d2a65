/*
 * Holds the tracking screen's views as lateinit fields that are assigned one by one after the
 * layout is inflated, not through a constructor.
 */
package pl.teldabex.ikolx.databinding

import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.imageview.ShapeableImageView

/** View binding of fragment_tracking, filled in by TrackingFragment.onCreateView. */
class TrackingBinding {
    /**
     * Reading any of these fields before it is assigned throws
     * UninitializedPropertyAccessException, so each must be set before use.
     */
    lateinit var btnTurnTrackingOn: MaterialButton
    lateinit var customerName: TextView
    lateinit var lastUpdate: TextView
    lateinit var texState: TextView
    lateinit var imageMe: ShapeableImageView
    lateinit var imageInfo: ImageView
    lateinit var tvProblem: TextView
    lateinit var btnSync: MaterialButton
    lateinit var tvStatus: TextView
    lateinit var btnVelocity: MaterialButton
    lateinit var tvLabel: TextView
    lateinit var topBar: MaterialToolbar
    lateinit var btnTurnTrackingOff: MaterialButton
}
