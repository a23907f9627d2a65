package pl.teldabex.ikolx.presentation.main.invitation;

/**
 * UI events for invitation processing.
 */
public interface InvitationEvent {
}
