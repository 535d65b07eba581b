/*
 * Singleton labelled value for offline mediation. Its label is decoded once, when the class loads.
 * It reports no count, and any two instances of this class are equal and share one fixed hash.
 */
package pellevan.saykit.core;

public final class OfflineMediation extends LabeledValue {
    public static final OfflineMediation INSTANCE = new OfflineMediation();
    public static final String LABEL = StringDecoder.decode(new byte[]{}, 59);

    @Override
    public String label() {
        return LABEL;
    }

    @Override
    public Integer count() {
        // A null count, not zero, marks the count as absent.
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OfflineMediation)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A constant hash stays consistent with equals, which treats every instance of the class
        // as the same.
        return 679316872;
    }

    @Override
    public String toString() {
        return "Offline";
    }
}
