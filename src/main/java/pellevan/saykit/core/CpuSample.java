/*
 * Holds one CPU usage reading as an immutable value object.
 */
package pellevan.saykit.core;

public final class CpuSample {
    public final double usagePercent;

    public CpuSample(double d) {
        this.usagePercent = d;
    }

    /**
     * Uses Double.compare, so NaN equals NaN and 0.0 differs from -0.0; this stays consistent with
     * the Double.hashCode result below.
     */
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof CpuSample)) {
                return false;
            }
            if (Double.compare(usagePercent, ((CpuSample) obj).usagePercent) != 0) {
                return false;
            }
        }
        return true;
    }

    public final int hashCode() {
        return Double.hashCode(usagePercent);
    }

    public final String toString() {
        return "CpuSample(usagePercent=" + usagePercent + ")";
    }
}
