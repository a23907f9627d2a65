/*
 * Doubly linked map whose removals notify every tracked iterator before unlinking, so open
 * iterators keep valid positions. Iterators handed out by iterator() are tracked as weak keys, so
 * ones no longer referenced drop out of the set on their own. Lookup by key is a linear scan that
 * subclasses may override.
 */
package linkedmap;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Base map collection implementation backed by a doubly linked list of LinkedEntry.
 * Provides traversal and value retrieval without constant-time lookups by key.
 */
public class LinkedBaseMap implements Iterable {
    public LinkedEntry head;
    public LinkedEntry tail;
    public final WeakHashMap iterators = new WeakHashMap();
    public int size = 0;

    public LinkedEntry findEntry(Object obj) {
        LinkedEntry current = this.head;
        while (current != null) {
            // Calls equals on the stored key, so a node with a null key throws
            // NullPointerException when reached.
            if (current.key.equals(obj)) return current;
            current = current.next;
        }
        return null;
    }

    public Object removeEntry(Object obj) {
        LinkedEntry entry = findEntry(obj);
        if (entry == null) return null;
        this.size--;
        // Iterators are told before the links change, because their repair steps read the removed
        // node's prev and next.
        if (!this.iterators.isEmpty()) {
            for (RemovalAwareIterator removalAwareIterator : (Set<RemovalAwareIterator>) this.iterators.keySet()) {
                removalAwareIterator.onEntryRemoved(entry);
            }
        }
        LinkedEntry linkedEntry2 = entry.prev;
        if (linkedEntry2 != null) {
            linkedEntry2.next = entry.next;
        } else {
            this.head = entry.next;
        }
        LinkedEntry linkedEntry3 = entry.next;
        if (linkedEntry3 != null) {
            linkedEntry3.prev = linkedEntry2;
        } else {
            this.tail = linkedEntry2;
        }
        // Leaves the detached node with no references into the list.
        entry.next = null;
        entry.prev = null;
        return entry.value;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof LinkedBaseMap)) return false;
        LinkedBaseMap linkedBaseMap = (LinkedBaseMap) obj;
        // Equality needs the same size and the same entries in the same order; hashCode sums entry
        // hashes, so it ignores order.
        if (this.size != linkedBaseMap.size) return false;
        Iterator it = iterator();
        Iterator it2 = linkedBaseMap.iterator();
        while (it.hasNext() && it2.hasNext()) {
            Object obj2 = it.next();
            Object obj3 = it2.next();
            if ((obj2 == null && obj3 != null) || (obj2 != null && !obj2.equals(obj3))) return false;
        }
        return !it.hasNext() && !it2.hasNext();
    }

    @Override // java.lang.Object
    public final int hashCode() {
        Iterator it = iterator();
        int i = 0;
        while (it.hasNext()) {
            i += ((Map.Entry) it.next()).hashCode();
        }
        return i;
    }

    @Override // java.lang.Iterable
    public final Iterator iterator() {
        // Runs head to tail; on an empty map head is null, so hasNext is false at once. Each call,
        // including those made by equals, hashCode and toString, registers another tracked
        // iterator.
        DirectedIterator directedIterator = new DirectedIterator(this.head, this.tail, 0);
        this.iterators.put(directedIterator, Boolean.FALSE);
        return directedIterator;
    }

    @Override // java.lang.Object
    public final String toString() {
        StringBuilder sb = new StringBuilder("[");
        Iterator it = iterator();
        while (it.hasNext()) {
            // Two entries a=1 and b=2 print as [a=1, b=2].
            sb.append(((Map.Entry) it.next()).toString());
            if (it.hasNext()) sb.append(", ");
        }
        sb.append("]");
        return sb.toString();
    }
}
