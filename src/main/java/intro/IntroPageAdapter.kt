/*
 * Supplies the three fixed intro pages to a RecyclerView-backed pager. onCreateViewHolder inflates
 * item_intro, checks each required child view in turn and wraps them in an IntroPageBinding held
 * by an IntroPageViewHolder. onBindViewHolder then picks the image, title and description
 * resources by position. Positions 0 and 1 have their own content, and any other position gets the
 * third page's content.
 */
package intro

import databinding.IntroPageBinding
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.RecyclerView
import pl.teldabex.ikolx.R

/**
 * Adapter for the intro screen's view pager, showing three fixed pages.
 */
internal class IntroPageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The count is fixed at 3, so positions 0 to 2 are the only ones bound, and position 2 falls
     * into the else branch.
     */
    override fun getItemCount(): Int = 3

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast relies on every holder coming from onCreateViewHolder below, which only returns
        // IntroPageViewHolder.
        with((holder as IntroPageViewHolder).binding) {
            when(position) {
                0 -> {
                    image.setImageResource(R.drawable.ill_car)
                    title.setText(R.string.intro_main_carlocator_title)
                    description.setText(R.string.intro_main_carlocator_description)
                }
                1 -> {
                    image.setImageResource(R.drawable.ill_intro)
                    title.setText(R.string.intro_main_power_title)
                    description.setText(R.string.intro_main_power_description)
                }
                else -> {
                    image.setImageResource(R.drawable.ill_network)
                    title.setText(R.string.intro_main_alarm_title)
                    description.setText(R.string.intro_main_alarm_description)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_intro, parent, false)
        // Id of the view that is looked up next, reported if it is missing
        var missingId = R.id.guideline
        // Views are checked in the order guideline, image, subtitle, title, and missingId is
        // advanced before each lookup. For example, a missing subtitle leaves missingId at
        // R.id.subtitle for the exception message.
        if (view.findViewById<Guideline?>(R.id.guideline) != null) {
            missingId = R.id.image
            val image = view.findViewById<ImageView?>(R.id.image)
            if (image != null) {
                missingId = R.id.subtitle
                val description = view.findViewById<TextView?>(R.id.subtitle)
                if (description != null) {
                    missingId = R.id.title
                    val title = view.findViewById<TextView?>(R.id.title)
                    if (title != null) {
                        // The guideline is only checked for presence and is not passed into the
                        // binding. The root view is cast to ConstraintLayout.
                        val binding = IntroPageBinding(view as ConstraintLayout, image, description, title)
                        return IntroPageViewHolder(binding)
                    }
                }
            }
        }
        // This is reached only when one of the lookups returned null.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
}
