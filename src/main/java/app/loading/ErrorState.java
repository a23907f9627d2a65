/*
 * Web fragment state that carries an error resource id. Two instances are equal exactly when their
 * ids match, and hashCode returns the id itself, so ErrorState(7) hashes to 7 and prints as
 * Error(errorResId=7).
 */
package app.loading;

public final class ErrorState extends WebFragmentState {
    public final int errorResId;

    public ErrorState(int errorResId) {
        this.errorResId = errorResId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ErrorState)) {
            return false;
        }
        return this.errorResId == ((ErrorState) obj).errorResId;
    }

    public final int hashCode() {
        return this.errorResId;
    }

    public final String toString() {
        return "Error(errorResId=" + this.errorResId + ")";
    }
}
