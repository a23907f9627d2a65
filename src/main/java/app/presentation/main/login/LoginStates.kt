package app.presentation.main.login

/** Nothing to show: the form as the user left it. */
object LoginIdleState : LoginState()

/** The contract is created; the screen moves on once the loading animation ends its loop. */
object LoginSuccessState : LoginState()

/** The error was acknowledged: sign-in can be tried again. */
object LoginStateReset : LoginState()
