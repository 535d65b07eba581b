/*
 * Value holder for one frames-per-second reading. Equality, hash code and text form all depend
 * only on the fps integer, for example FpsSample(fps=60).
 */
package pellevan.saykit.core;

public final class FpsSample {
    public final int fps;

    public FpsSample(int i) {
        this.fps = i;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FpsSample)) {
            return false;
        }
        return this.fps == ((FpsSample) obj).fps;
    }

    public final int hashCode() {
        return Integer.hashCode(this.fps);
    }

    public final String toString() {
        return "FpsSample(fps=" + this.fps + ')';
    }
}
