/*
 * Value holder for one memory reading in megabytes, compared by value.
 */
package pellevan.saykit.core;

public final class MemorySample {
    public final double usedMb;

    public MemorySample(double d) {
        this.usedMb = d;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MemorySample)) {
            return false;
        }
        MemorySample other = (MemorySample) obj;
        // Double.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0. This matches
        // Double.hashCode, so equal samples always hash alike.
        return Double.compare(this.usedMb, other.usedMb) == 0;
    }

    @Override
    public final int hashCode() {
        return Double.hashCode(this.usedMb);
    }

    @Override
    public final String toString() {
        return "MemorySample(usedMb=" + this.usedMb + ")";
    }
}
