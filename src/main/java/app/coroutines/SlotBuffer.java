/*
 * Pairs a value array with a ContextElement array of the same size, index for index, both
 * null-filled at creation.
 */
package app.coroutines;

import core.ContextElement;

import kotlin.coroutines.CoroutineContext;

public final class SlotBuffer {
    public final Object[] values;
    public final ContextElement[] handlers;

    public SlotBuffer(int size, CoroutineContext context) {
        this.values = new Object[size];
        this.handlers = new ContextElement[size];
    }
}
