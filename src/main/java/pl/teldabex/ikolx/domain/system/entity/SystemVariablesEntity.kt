package pl.teldabex.ikolx.domain.system.entity

/** The system variable the app keeps: the server's Google sign-in client id. */
data class SystemVariablesEntity(val value: String)
