package app.frame.upload

import coroutines.FrameRepositoryImpl
import javax.inject.Inject

/**
 * Holds the frame repository but declares no members of its own.
 */
class FrameStore @Inject constructor(private val frameRepository: FrameRepositoryImpl)
