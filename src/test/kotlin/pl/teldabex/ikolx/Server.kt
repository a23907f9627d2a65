package pl.teldabex.ikolx

import pl.teldabex.ikolx.stub.TrackingServerStub

/** Starts the tracking-server stand-in and points the app's settings at it. */
object Server {
    fun start(): TrackingServerStub = TrackingServerStub.start().also {
        System.setProperty("ikolx.api.url", it.apiUrl())
        System.setProperty("ikolx.frame.primary", "127.0.0.1:${it.tcpPort()}")
        System.setProperty("ikolx.frame.secondary", "127.0.0.1:${it.tcpPort()}")
    }
}
