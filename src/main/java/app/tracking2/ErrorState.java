/*
 * Immutable state value carrying an integer error code, which ResultHandler fills from a failed
 * result; equality and hashing depend only on that code.
 */
package app.tracking2;

public final class ErrorState extends TrackingState {
    public final int errorResId;

    public ErrorState(int errorResId) {
        this.errorResId = errorResId;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ErrorState)) {
            return false;
        }
        return this.errorResId == ((ErrorState) other).errorResId;
    }

    @Override
    public final int hashCode() {
        // The code is its own hash, so equal states always hash alike.
        return this.errorResId;
    }

    @Override
    public final String toString() {
        return "Error(errorResId=" + this.errorResId + ")";
    }
}
