/*
 * Immutable pair of two independently typed values with value-based equality: two ranges are equal
 * when both parts are equal, nulls included, and the hash XORs the parts' hashes, treating null as
 * 0.
 */
package com.zoho.zanalytics;

import java.util.Objects;

class Range<F, L> {
    final F first;
    final L second;

    Range(F first, L second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Range))
            return false;
        Range<?, ?> other = (Range<?, ?>) obj;
        return Objects.equals(other.first, first) && Objects.equals(other.second, second);
    }

    @Override
    public int hashCode() {
        return (first == null ? 0 : first.hashCode()) ^
                (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        return "Range{" + first + " " + second + "}";
    }
}
