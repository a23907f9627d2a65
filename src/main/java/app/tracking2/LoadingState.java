/*
 * Immutable state value holding one loading flag, compared by that flag alone; ShowLoadingAction
 * sets it true and ResultHandler sets it false.
 */
package app.tracking2;

public final class LoadingState extends TrackingState {
    public final boolean isLoading;

    public LoadingState(boolean isLoading) {
        this.isLoading = isLoading;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LoadingState)) {
            return false;
        }
        return this.isLoading == ((LoadingState) other).isLoading;
    }

    @Override
    public final int hashCode() {
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false, so this matches
        // hashing the boxed flag.
        return this.isLoading ? 1231 : 1237;
    }

    @Override
    public final String toString() {
        return "IsLoading(isLoading=" + this.isLoading + ")";
    }
}
