package app.frame.upload

import coroutines.FrameRepositoryImpl
import frame.Frame
import javax.inject.Inject

/**
 * Single save entry point for all frame senders. The flag passed in decides whether the frame is
 * uploaded.
 */
class FrameSaver @Inject constructor(private val frameRepository: FrameRepositoryImpl) {
    /**
     * Saves a frame through the frame repository.
     *
     * @param frame The frame to save
     * @param enqueueToServer Whether the frame is enqueued for upload
     */
    suspend fun saveFrame(frame: Frame, enqueueToServer: Boolean) {
        frameRepository.enqueueFrame(frame, enqueueToServer)
    }
}
