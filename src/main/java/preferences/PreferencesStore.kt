package preferences

import app.power.ReceiverManager

/** Holds the manager of the receivers registered at run time. */
class PreferencesStore(val receiverManager: ReceiverManager)
