/*
 * Web fragment state that holds one loading flag and is compared by that flag alone.
 */
package app.loading;

public final class LoadingState extends WebFragmentState {
    public final boolean isLoading;

    public LoadingState(boolean isLoading) {
        this.isLoading = isLoading;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LoadingState)) {
            return false;
        }
        return this.isLoading == ((LoadingState) obj).isLoading;
    }

    public final int hashCode() {
        // 1231 and 1237 are the values Boolean.hashCode returns for true and false, so this
        // matches Boolean.valueOf(isLoading).hashCode().
        return this.isLoading ? 1231 : 1237;
    }

    public final String toString() {
        return "IsLoading(isLoading=" + this.isLoading + ")";
    }
}
