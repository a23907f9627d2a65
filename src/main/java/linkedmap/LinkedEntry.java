/*
 * Map entry node whose key and value are fixed at construction while its prev and next links are
 * rewired by the owning map.
 */
package linkedmap;

import java.util.Map;

/**
 * Linked map entry.
 * Holds key, value and references to the neighbors.
 */
public final class LinkedEntry implements Map.Entry {
    public final Object key;
    public final Object value;
    public LinkedEntry next;
    public LinkedEntry prev;

    public LinkedEntry(Object key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override // java.util.Map.Entry
    public final boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof LinkedEntry)) return false;
        LinkedEntry otherEntry = (LinkedEntry) other;
        // Calls equals on this entry's own key and value, so a null key or value here throws
        // NullPointerException.
        return this.key.equals(otherEntry.key) && this.value.equals(otherEntry.value);
    }

    @Override // java.util.Map.Entry
    public final Object getKey() {
        return this.key;
    }

    @Override // java.util.Map.Entry
    public final Object getValue() {
        return this.value;
    }

    @Override // java.util.Map.Entry
    public final int hashCode() {
        // Key hash XOR value hash, the formula Map.Entry specifies; when the key and value hashes
        // are equal, the result is 0.
        return this.key.hashCode() ^ this.value.hashCode();
    }

    @Override // java.util.Map.Entry
    public final Object setValue(Object obj) {
        throw new UnsupportedOperationException("An entry modification is not supported");
    }

    public final String toString() {
        return this.key + "=" + this.value;
    }
}
