package app.data.password

import javax.inject.Inject

/** Password reset codes on the server; CreateResetCodeCoroutine sends one request through it. */
class PasswordRepository @Inject constructor(val api: PasswordApi)
