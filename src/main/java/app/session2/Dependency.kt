/*
 * Pairs a required mutex with an optional subscriber that can be reassigned.
 */
package app.session2

import app.installation.Subscriber
import app.sync.semaphore.Mutex

data class Dependency constructor(
    val mutex: Mutex,
    var subscriber: Subscriber? = null,
)
