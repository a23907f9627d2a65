package app.location

/** A queued frame's priority, stored as its ordinal; the queue sends the lowest first. */
enum class Priority { Immediate, ImmediateThenBuffer, Buffer }
