/*
 * Linked map that keeps a HashMap from key to LinkedEntry beside the list, so lookups, removals
 * and putIfAbsent find entries by hash instead of scanning.
 */
package linkedmap;

import java.util.HashMap;

/**
 * Linked map that provides constant-time lookups by keeping an index.
 */
public final class IndexedLinkedMap extends LinkedBaseMap {
    public final HashMap index = new HashMap();

    @Override
    public final LinkedEntry findEntry(Object obj) {
        return (LinkedEntry) this.index.get(obj);
    }

    @Override
    public final Object removeEntry(Object obj) {
        Object object = super.removeEntry(obj);
        // The index entry is dropped only after super.removeEntry, because that method locates the
        // node through the overridden findEntry, which reads the index.
        this.index.remove(obj);
        return object;
    }

    public final Object putIfAbsent(Object obj, Object obj2) {
        LinkedEntry entry = findEntry(obj);
        // An existing key keeps its old value and position; only a new key is appended at the
        // tail, and null is returned for it.
        if (entry != null) {
            return entry.value;
        }
        HashMap index = this.index;
        LinkedEntry entry2 = new LinkedEntry(obj, obj2);
        this.size++;
        LinkedEntry tail = this.tail;
        if (tail == null) {
            this.head = entry2;
            this.tail = entry2;
        } else {
            tail.next = entry2;
            entry2.prev = tail;
            this.tail = entry2;
        }
        index.put(obj, entry2);
        return null;
    }
}
