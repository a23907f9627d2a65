/*
 * Supplies a fragment's ViewModel factory, preferring the default factory of the lazily produced
 * owner and otherwise falling back to the fragment's own.
 */
package app.loading

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class FragmentFactoryProvider(
    private val fragment: Fragment,
    private val viewModelLazyProducer: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {

    /**
     * Reading the lazy's value resolves the owner on the first call.
     */
    override fun invoke(): ViewModelProvider.Factory {
        (viewModelLazyProducer.value as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelProviderFactory?.let {
                return it
            }

        // Reached when the owner does not implement HasDefaultViewModelProviderFactory.
        return fragment.defaultViewModelProviderFactory
    }

}
