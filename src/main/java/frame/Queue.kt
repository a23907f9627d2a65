package frame

import app.location.Priority

/**
 * Generated equality and hashCode compare all four fields, frame included.
 */
data class Queue(
    val id: Int,
    val priority: Priority,
    val enqueueTimestamp: Long,
    val frame: Frame,
)
