package app.recognition

/** Activity-transition updates: [requestUpdates] registers them (true when registered), [removeUpdates] removes them. */
interface ActivityRecognitionSource {
    suspend fun requestUpdates(): Boolean

    suspend fun removeUpdates()
}
