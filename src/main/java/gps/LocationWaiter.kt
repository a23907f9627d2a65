package gps

import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.delay

/** Waits the given time before a frame is built; zero or less returns at once. */
class LocationWaiter @Inject constructor() {
    suspend fun waitFor(nanos: Long) {
        if (nanos > 0) delay(TimeUnit.NANOSECONDS.toMillis(nanos))
    }
}
