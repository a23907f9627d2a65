package pl.teldabex.ikolx.stub

import android.graphics.Bitmap
import java.io.FileDescriptor
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stand-in for android-gif-drawable's native GIF decoder, for runs and tests under Robolectric (registered in
 * robolectric.properties): the library's native code is built for Android and can't load on this JVM. Every GIF
 * "decodes" as two 48×48 frames looped for ever, the first shown for 100 ms of real time and the second at once,
 * so that the end of each loop reaches the main looper without the test clock moving. The rest of GifDrawable
 * (its rendering thread, loop listeners, start, stop and reset) is the real library.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
class ShadowGifInfoHandle {
    companion object {
        /** The frame each open GIF showed last, -1 before its first. */
        private val frames = ConcurrentHashMap<Long, Int>()
        private val handles = AtomicLong()

        /** The native library is not loaded. */
        @JvmStatic
        @Implementation
        fun __staticInitializer__() {
        }

        @JvmStatic
        @Implementation
        fun openFileDescriptor(fd: FileDescriptor, offset: Long, closeOriginal: Boolean): Long =
            handles.incrementAndGet().also { frames[it] = -1 }

        @JvmStatic
        @Implementation
        fun getWidth(handle: Long): Int = 48

        @JvmStatic
        @Implementation
        fun getHeight(handle: Long): Int = 48

        @JvmStatic
        @Implementation
        fun getNumberOfFrames(handle: Long): Int = 2

        /** Shows the next frame; returns how long it stays, in ms. */
        @JvmStatic
        @Implementation
        fun renderFrame(handle: Long, bitmap: Bitmap): Long {
            val frame = (frames.getOrDefault(handle, -1) + 1) % 2
            frames[handle] = frame
            return if (frame == 0) 100 else 0
        }

        @JvmStatic
        @Implementation
        fun getCurrentFrameIndex(handle: Long): Int = frames.getOrDefault(handle, -1)

        @JvmStatic
        @Implementation
        fun reset(handle: Long): Boolean {
            frames[handle] = -1
            return true
        }

        @JvmStatic
        @Implementation
        fun free(handle: Long) {
            frames.remove(handle)
        }
    }
}
