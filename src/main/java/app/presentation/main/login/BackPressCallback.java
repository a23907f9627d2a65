/*
 * Holds a step index for a back-press callback. Its initial enabled flag goes to
 * OnBackPressedCallback, which decides whether the dispatcher calls handleOnBackPressed.
 */
package app.presentation.main.login;

import androidx.activity.OnBackPressedCallback;

public final class BackPressCallback extends OnBackPressedCallback {
    public final int stepIndex;

    public BackPressCallback(int stepIndex, boolean enabled) {
        super(enabled);
        this.stepIndex = stepIndex;
    }

    @Override
    public final void handleOnBackPressed() {
    }

    private final void finishFlow() {
    }

    private final void notifyChanged() {
    }

    private final void releaseResources() {
    }
}
