package pl.teldabex.ikolx.stub

import android.graphics.Bitmap
import java.io.FileDescriptor
import java.io.FileInputStream
import java.nio.channels.Channels
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import javax.imageio.ImageIO
import javax.imageio.metadata.IIOMetadataNode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stand-in for android-gif-drawable's native GIF decoder, for runs and tests under Robolectric (registered in
 * robolectric.properties): the library's native code is built for Android and can't load on this JVM. A GIF is read
 * with the JDK's ImageIO for its size, its frames and each frame's delay, and its frames are shown in turn, each
 * for its delay, looped for ever; the pixels aren't drawn. The rest of GifDrawable (its rendering thread, loop
 * listeners, start, stop and reset) is the real library.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
class ShadowGifInfoHandle {
    /** An open GIF: its size, each frame's delay in ms, and the frame shown last (-1 before its first). */
    private class Gif(val width: Int, val height: Int, val delays: List<Long>) {
        @Volatile var frame = -1
    }

    companion object {
        /** The open GIFs by handle (a freed handle reads as no GIF, as the library's does). */
        private val gifs = ConcurrentHashMap<Long, Gif>()
        private val handles = AtomicLong()

        /** The native library is not loaded. */
        @JvmStatic
        @Implementation
        fun __staticInitializer__() {
        }

        /** Reads the GIF that starts at [offset] of the file. */
        @JvmStatic
        @Implementation
        fun openFileDescriptor(fd: FileDescriptor, offset: Long, closeOriginal: Boolean): Long {
            val channel = FileInputStream(fd).channel.position(offset)
            val reader = ImageIO.getImageReadersByFormatName("gif").next()
            reader.input = ImageIO.createImageInputStream(Channels.newInputStream(channel))
            val screen = (reader.streamMetadata.getAsTree("javax_imageio_gif_stream_1.0") as IIOMetadataNode)
                .getElementsByTagName("LogicalScreenDescriptor").item(0) as IIOMetadataNode
            val delays = (0 until reader.getNumImages(true)).map { index ->
                val control = (reader.getImageMetadata(index).getAsTree("javax_imageio_gif_image_1.0") as IIOMetadataNode)
                    .getElementsByTagName("GraphicControlExtension").item(0) as IIOMetadataNode?
                (control?.getAttribute("delayTime")?.toLongOrNull() ?: 0L) * 10 // in hundredths of a second
            }
            reader.dispose()
            val gif = Gif(screen.getAttribute("logicalScreenWidth").toInt(), screen.getAttribute("logicalScreenHeight").toInt(), delays)
            return handles.incrementAndGet().also { gifs[it] = gif }
        }

        @JvmStatic
        @Implementation
        fun getWidth(handle: Long): Int = gifs[handle]?.width ?: 0

        @JvmStatic
        @Implementation
        fun getHeight(handle: Long): Int = gifs[handle]?.height ?: 0

        @JvmStatic
        @Implementation
        fun getNumberOfFrames(handle: Long): Int = gifs[handle]?.delays?.size ?: 0

        /** Shows the next frame; returns how long it stays, in ms. */
        @JvmStatic
        @Implementation
        fun renderFrame(handle: Long, bitmap: Bitmap): Long {
            val gif = gifs[handle] ?: return 0
            gif.frame = (gif.frame + 1) % gif.delays.size
            return gif.delays[gif.frame]
        }

        @JvmStatic
        @Implementation
        fun getCurrentFrameIndex(handle: Long): Int = gifs[handle]?.frame ?: -1

        @JvmStatic
        @Implementation
        fun reset(handle: Long): Boolean {
            gifs[handle]?.frame = -1
            return true
        }

        @JvmStatic
        @Implementation
        fun free(handle: Long) {
            gifs.remove(handle)
        }
    }
}
