package app.location

/** Base of the request bodies sent to the tracking server. */
abstract class BaseRequest
