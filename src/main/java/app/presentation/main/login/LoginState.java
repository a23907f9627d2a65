package app.presentation.main.login;

/**
 * Represents the UI state for the login flow.
 */
public abstract class LoginState {
}
