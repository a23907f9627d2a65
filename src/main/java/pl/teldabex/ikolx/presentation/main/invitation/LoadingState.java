package pl.teldabex.ikolx.presentation.main.invitation;

/**
 * Represents a loading state during invitation processing.
 * 
 * @property isLoading Whether the view model is currently processing data
 */
public final class LoadingState extends InvitationState {

    public final boolean isLoading;

    public LoadingState(boolean isLoading) {
        this.isLoading = isLoading;
    }

    @Override
    public final int hashCode() {
        // 1231 and 1237 are what Boolean.hashCode returns for true and false, so the hash agrees
        // with equals.
        return this.isLoading ? 1231 : 1237;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LoadingState)) {
            return false;
        }
        LoadingState other = (LoadingState) obj;
        return this.isLoading == other.isLoading;
    }

    @Override
    public final String toString() {
        // Prints IsLoading(isLoading=true), not the class name.
        return "IsLoading(isLoading=" + this.isLoading + ")";
    }
}
