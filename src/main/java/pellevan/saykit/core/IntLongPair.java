package pellevan.saykit.core;

/**
 * Holds an immutable int count together with a long timestamp.
 */
public final class IntLongPair {
    public final int count;
    public final long timestamp;

    public IntLongPair(int count, long timestamp) {
        this.count = count;
        this.timestamp = timestamp;
    }
}
