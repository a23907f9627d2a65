package pl.teldabex.ikolx.presentation.main.start;

/**
 * UI state for the StartScreen.
 */
public final class StartScreenState {
}
