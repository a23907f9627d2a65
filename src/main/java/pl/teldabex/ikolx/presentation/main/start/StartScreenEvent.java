package pl.teldabex.ikolx.presentation.main.start;

/**
 * UI events for the StartScreen.
 */
public interface StartScreenEvent {
}
