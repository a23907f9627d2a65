/*
 * Keeps one intro page's binding with the row view it wraps.
 */
package intro

import androidx.recyclerview.widget.RecyclerView
import databinding.IntroPageBinding

internal class IntroPageViewHolder(val binding: IntroPageBinding) : RecyclerView.ViewHolder(binding.root)
