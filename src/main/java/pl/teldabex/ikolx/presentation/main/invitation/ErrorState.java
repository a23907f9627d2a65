package pl.teldabex.ikolx.presentation.main.invitation;

/**
 * Represents an error state during invitation processing.
 * 
 * @property errorResId Resource ID of the error message to display
 */
public final class ErrorState extends InvitationState {
    public final int errorResId;
    
    public ErrorState(int errorResId) {
        this.errorResId = errorResId;
    }

    @Override
    public final String toString() {
        return "Error(errorResId=" + this.errorResId + ")";
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The class is final, so this matches exactly this type; equality rests on the id alone.
        if (!(obj instanceof ErrorState)) {
            return false;
        }
        ErrorState other = (ErrorState) obj;
        return this.errorResId == other.errorResId;
    }

    @Override
    public final int hashCode() {
        // The id itself is the hash, so equal ids always give equal hashes.
        return this.errorResId;
    }
}
