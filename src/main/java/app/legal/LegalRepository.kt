package app.legal

import javax.inject.Inject

/** Legal notes on the server; LegalNoteFetcher sends one request through it. */
class LegalRepository @Inject constructor(val api: LegalApi)
