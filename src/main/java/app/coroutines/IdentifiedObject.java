/*
 * Abstract base with one processing step whose toString prints the simple class name, '@' and the
 * instance's hex address.
 */
package app.coroutines;

import core.CoroutineBuildersKt;

public abstract class IdentifiedObject {
    public abstract Object process(Object obj);

    @Override
    public final String toString() {
        return getClass().getSimpleName() + '@' + CoroutineBuildersKt.hexAddress(this);
    }
}
