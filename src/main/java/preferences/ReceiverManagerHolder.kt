package preferences

import app.power.ReceiverManager
import javax.inject.Inject

/** Holds the manager of the receivers registered at run time. */
class ReceiverManagerHolder @Inject constructor(val receiverManager: ReceiverManager)
