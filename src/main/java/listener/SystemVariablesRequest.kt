package listener

import app.location.BaseRequest

/** The request of the system variables; it carries no fields. */
class SystemVariablesRequest : BaseRequest()
