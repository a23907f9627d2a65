/*
 * Returns one of the activity's view-model lookup objects chosen by kind: 0 the default factory, 1
 * the store, otherwise the creation extras.
 */
package app.main

import androidx.activity.ComponentActivity

class ActivityViewModelSupplier(
    private val owner: ComponentActivity,
    private val kind: Int
) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> owner.defaultViewModelProviderFactory
            1 -> owner.viewModelStore
            else -> owner.defaultViewModelCreationExtras
        }
    }
}
