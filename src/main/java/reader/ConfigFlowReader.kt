/*
 * Suspends until the given flow emits, returns that first Config, then stops collecting.
 */
package reader

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import pl.teldabex.ikolx.data.datastore.local.entity.Config

/** Reads the stored config once. */
object ConfigFlowReader {
    suspend fun readConfig(config: Flow<Config>): Config = config.first()
}
