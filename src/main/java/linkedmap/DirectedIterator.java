/*
 * Walks LinkedEntry nodes from next up to and including stop. It follows next links for direction
 * 0 and prev links for any other direction, and it repairs its position when LinkedBaseMap reports
 * a removal.
 */
package linkedmap;

import java.util.Iterator;

/**
 * Directed iterator for the linked collection.
 * Allows iteration in forward and backward directions.
 */
public final class DirectedIterator extends RemovalAwareIterator implements Iterator {
    public final int direction;
    public LinkedEntry next;
    public LinkedEntry stop;

    public DirectedIterator(LinkedEntry next, LinkedEntry stop, int direction) {
        super();
        this.direction = direction;
        this.stop = stop;
        this.next = next;
    }

    @Override
    public final void onEntryRemoved(LinkedEntry entry) {
        // Removing the only node left in the range empties the iterator. Removing stop pulls stop
        // one step back, and removing next moves next one step on unless it was the last node.
        if (this.stop == entry && entry == this.next) {
            this.stop = null;
            this.next = null;
        }
        LinkedEntry stopEntry = this.stop;
        if (stopEntry == entry) {
            this.stop = stepBack(stopEntry);
        }
        LinkedEntry nextEntry = this.next;
        if (nextEntry == entry) {
            // For A, B, C with next at B and stop at C, removing C makes stop B; removing B
            // instead makes next C.
            this.next = (nextEntry == this.stop || this.stop == null) ? null : stepForward(nextEntry);
        }
    }

    public final LinkedEntry stepBack(LinkedEntry entry) {
        switch (this.direction) {
            case 0: return entry.prev;
            default: return entry.next;
        }
    }

    public final LinkedEntry stepForward(LinkedEntry entry) {
        switch (this.direction) {
            case 0: return entry.next;
            default: return entry.prev;
        }
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return this.next != null;
    }

    @Override // java.util.Iterator
    public final Object next() {
        LinkedEntry currentEntry = this.next;
        LinkedEntry stopEntry = this.stop;
        this.next = (currentEntry == stopEntry || stopEntry == null) ? null : stepForward(currentEntry);
        return currentEntry;
    }
}
