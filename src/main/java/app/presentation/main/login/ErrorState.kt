/*
 * Login error state holding a string resource id and an optional payload that lets the screen
 * offer a way to recover.
 */
package app.presentation.main.login

data class ErrorState(
    val errorResId: Int,
    val resolvableExtra: Any?
) : LoginState() {

    override fun toString(): String =
        "Error(errorResId=$errorResId, resolvableExtra=$resolvableExtra)"
}
