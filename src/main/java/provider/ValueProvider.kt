package provider

/** Supplies a value a frame needs when the frame is built. */
interface ValueProvider<T> {
    suspend fun provide(): T
}
