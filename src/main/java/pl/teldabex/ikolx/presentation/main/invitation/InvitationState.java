package pl.teldabex.ikolx.presentation.main.invitation;

/**
 * Represents the UI state for the invitation flow.
 */
public abstract class InvitationState extends InvitationFragmentState {
}
