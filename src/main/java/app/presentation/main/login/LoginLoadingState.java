/*
 * Login state value that holds only a loading flag, with equality and hash code derived from that
 * flag alone.
 */
package app.presentation.main.login;

/**
 * Represents the loading state during authentication.
 *
 * @property isLoading Whether authentication is in progress
 */
public final class LoginLoadingState extends LoginState {

    public final boolean isLoading;

    public LoginLoadingState(boolean isLoading) {
        this.isLoading = isLoading;
    }

    @Override
    public final int hashCode() {
        // Same values as Boolean.hashCode, so two LoginLoadingState(true) instances hash and
        // compare alike, and a MutableStateFlow already holding one treats another as no change.
        return this.isLoading ? 1231 : 1237;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LoginLoadingState)) {
            return false;
        }
        LoginLoadingState other = (LoginLoadingState) obj;
        return this.isLoading == other.isLoading;
    }

    @Override
    public final String toString() {
        return "IsLoading(isLoading=" + this.isLoading + ")";
    }
}
