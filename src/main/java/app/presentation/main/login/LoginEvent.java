package app.presentation.main.login;

/**
 * UI events for login processing.
 */
public interface LoginEvent {
}
