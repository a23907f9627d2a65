/*
 * Creates the single main-thread dispatcher once, when the class loads. Providers come from an
 * iterator over a one-element array and are collected into a list. The provider with the highest
 * loadPriority is chosen and builds the dispatcher from the whole list. If creation throws,
 * hintOnError runs before the rethrow. If no dispatcher results, an IllegalStateException is
 * thrown, so class initialisation fails and mainDispatcher is never left null.
 */
package app.coroutines;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;

import dispatch.MainDispatcherProvider;
import dispatch.MainThreadDispatcher;
import sequences.SequenceUtils;

public abstract class MainDispatcherHolder {
    public static final MainThreadDispatcher mainDispatcher;

    static {
        int processors = SystemProps.availableProcessors;
        MainDispatcherProvider provider = null;
        String property = null;
        try {
            property = System.getProperty("kotlinx.coroutines.fast.service.loader");
        } catch (SecurityException ignored) {
        }
        if (property != null) {
            Boolean.parseBoolean(property);
        }
        Iterator it;
        try {
            it = Arrays.asList(new MainDispatcherProvider[]{new MainDispatcherProvider()}).iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
        List factories = SequenceUtils.toList(SequenceUtils.asSequence(it));
        Iterator it2 = factories.iterator();
        // Pick the factory with the highest load priority.
        if (it2.hasNext()) {
            Object next = it2.next();
            // With one provider the loop is skipped. On equal priorities the strict less-than
            // keeps the earlier provider, so priorities 2, 5, 5 select the second.
            if (it2.hasNext()) {
                int priority = ((MainDispatcherProvider) next).loadPriority();
                do {
                    Object candidate = it2.next();
                    int candidatePriority = ((MainDispatcherProvider) candidate).loadPriority();
                    if (priority < candidatePriority) {
                        next = candidate;
                        priority = candidatePriority;
                    }
                } while (it2.hasNext());
            }
            provider = (MainDispatcherProvider) next;
        }
        MainThreadDispatcher dispatcher = null;
        // An empty list leaves provider null, which falls through to the missing-module error
        // below.
        if (provider != null) {
            try {
                // The full factory list is passed, not just the chosen provider.
                dispatcher = provider.createDispatcher(factories);
            } catch (Throwable e) {
                provider.hintOnError();
                throw e;
            }
        }
        if (dispatcher == null) {
            throw new IllegalStateException("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'");
        }
        mainDispatcher = dispatcher;
    }
}
