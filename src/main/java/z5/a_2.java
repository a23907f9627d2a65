/*
 * Immutable name/value pair that is cloneable and serializable. The name goes to m_2.b with the
 * label "Name", and the value may be null.
 */
package z5;

import E6.m_2;

import java.io.Serializable;

import v5.b_2;

public final class a_2 implements b_2, Cloneable, Serializable {
    public final String d;
    public final String e;

    public a_2(String name, String value) {
        m_2.b(name, "Name");
        this.d = name;
        this.e = value;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof a_2) {
            a_2 nameValuePair = (a_2) obj;
            String otherName = nameValuePair.d;
            String otherValue = nameValuePair.e;
            // A null value matches only another null value.
            return this.d.equals(otherName) && (this.e == null ? otherValue == null : this.e.equals(otherValue));
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // 629 is 17*37. For name "a" (hash 97) and a null value: (629 + 97) * 37 + 0 = 26862.
        int hashCode = (629 + (this.d == null ? 0 : this.d.hashCode())) * 37;
        String value = this.e;
        return hashCode + (value != null ? value.hashCode() : 0);
    }

    @Override
    public final String toString() {
        String value = this.e;
        String name = this.d;
        // A null value prints as the bare name, so "a" rather than "a=".
        if (value == null) {
            return name;
        }
        // Name length, one for '=', and value length: the exact size, so the builder never grows.
        int length = name.length() + 1 + value.length();
        StringBuilder sb = new StringBuilder(length);
        sb.append(name);
        sb.append("=");
        sb.append(value);
        return sb.toString();
    }
}
