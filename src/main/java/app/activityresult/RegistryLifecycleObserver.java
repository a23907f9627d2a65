/*
 * Ties one result key to a lifecycle. On start it puts a launcher and callback pair into the
 * registry's callback map and hands over any result stored while no callback was registered. On
 * stop it removes that pair, and on destroy it calls the registry's release for the key.
 */
package app.activityresult;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import android.os.Bundle;

import app.launcher.ResultLauncher;

import java.util.HashMap;

public final class RegistryLifecycleObserver implements LifecycleEventObserver {
	public final ResultRegistry registry;
	public final String key;
	public final ResultCallback callback;
	public final ResultLauncher launcher;

	public RegistryLifecycleObserver(final ResultRegistry registry, final String key, final ResultCallback callback, final ResultLauncher launcher) {
		this.registry = registry;
		this.key = key;
		this.callback = callback;
		this.launcher = launcher;
	}

    @Override
    public void onStateChanged(final LifecycleOwner source,
                               final Lifecycle.Event event) {
        if (Lifecycle.Event.ON_START.equals(event)) {
			// Register the callback and deliver any results that arrived while stopped
			final HashMap<String, Keys> mapCallbacks = registry.callbacks;
			final ResultCallback __callback = callback;
			final ResultLauncher __launcher = launcher;
			mapCallbacks.put(key, new Keys(__launcher, __callback));

			final HashMap<String, Object> mapResults = registry.pendingResults;
            if (mapResults.containsKey(key)) {
                final Object pendingResult = mapResults.get(key);
                // Removing the entry before calling the callback keeps a stored result from being
                // delivered a second time on the next start.
                mapResults.remove(key);
                __callback.onResult(pendingResult);
            }

			final Bundle mapBundles = registry.pendingBundle;
			// Bundle entries hold a raw result code and intent, so the launcher's parseResult
			// converts them before delivery, while a plain stored result is passed on as it is.
			final ActivityResult parcelableResult = mapBundles.getParcelable(key);
            if (parcelableResult != null) {
				mapBundles.remove(key);
				__callback.onResult(__launcher.parseResult(parcelableResult.resultCode, parcelableResult.data));
            }
        } else if (Lifecycle.Event.ON_STOP.equals(event)) {
            registry.callbacks.remove(key);
        } else if (Lifecycle.Event.ON_DESTROY.equals(event)) {
			registry.release(key);
		}
    }
}
