/*
 * Iterates a LinkedBaseMap from head along next links, tracking the last entry returned and
 * whether iteration has not yet started.
 */
package linkedmap;

import java.util.Iterator;

/**
 * Forward iterator for the linked collection.
 * Iterates over the collection in insertion order.
 */
public final class ForwardIterator extends RemovalAwareIterator implements Iterator {
    public LinkedEntry current;
    public final LinkedBaseMap list;
    public boolean beforeStart;

    public ForwardIterator(LinkedBaseMap list) {
        this.list = list;
        this.beforeStart = true;
    }

    @Override
    public final void onEntryRemoved(LinkedEntry entry) {
        // When the entry last returned is removed, the iterator steps back to its prev, so the
        // next call yields that entry's successor. If it was the head, the iterator resets to
        // before the start and resumes at the new head.
        if (entry == this.current) {
            this.current = this.current.prev;
            this.beforeStart = this.current == null;
        }
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        if (this.beforeStart) {
            return this.list.head != null;
        }
        LinkedEntry currentEntry = this.current;
        return currentEntry != null && currentEntry.next != null;
    }

    @Override // java.util.Iterator
    public final Object next() {
        if (this.beforeStart) {
            this.beforeStart = false;
            this.current = this.list.head;
        } else {
            LinkedEntry currentEntry = this.current;
            // Past the end, next returns null rather than throwing.
            this.current = currentEntry != null ? currentEntry.next : null;
        }
        return this.current;
    }
}
