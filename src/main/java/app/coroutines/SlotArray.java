/*
 * Int-indexed slot array backed by an AtomicReferenceArray in a volatile field. When set receives
 * an index past the end, it swaps in a larger copy; get treats such indices as empty.
 */
package app.coroutines;

import java.util.concurrent.atomic.AtomicReferenceArray;

import workers.PoolWorker;

public final class SlotArray {
    private volatile AtomicReferenceArray<Object> array;

    public SlotArray(int capacity) {
        this.array = new AtomicReferenceArray<>(capacity);
    }

    public final int size() {
        return this.array.length();
    }

    /**
     * Indices at or past the current length read as null; a negative index reaches
     * AtomicReferenceArray, which throws.
     */
    public final Object get(int index) {
        AtomicReferenceArray<Object> atomicReferenceArray = this.array;
        if (index < atomicReferenceArray.length()) {
            return atomicReferenceArray.get(index);
        }
        return null;
    }

    public final void set(int index, PoolWorker worker) {
        AtomicReferenceArray<Object> atomicReferenceArray = this.array;
        int length = atomicReferenceArray.length();
        if (index < length) {
            atomicReferenceArray.set(index, worker);
            return;
        }
        // Grow to at least twice the current length.
        AtomicReferenceArray<Object> atomicReferenceArray2 = new AtomicReferenceArray<>(index + 1 < length * 2 ? length * 2 : index + 1);
        for (int slot = 0; slot < length; slot++) {
            atomicReferenceArray2.set(slot, atomicReferenceArray.get(slot));
        }
        atomicReferenceArray2.set(index, worker);
        // The new array is published only after the old slots and the worker are copied in, so
        // readers of the volatile field see either the old array or the filled new one.
        this.array = atomicReferenceArray2;
    }
}
