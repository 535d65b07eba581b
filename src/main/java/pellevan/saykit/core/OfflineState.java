/*
 * Stateless network-state value named Offline with type 4; every instance equals every other one
 * and all share one hash code.
 */
package pellevan.saykit.core;

public final class OfflineState implements NamedTyped {
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof OfflineState;
    }

    @Override
    public final String getName() {
        return "Offline";
    }

    @Override
    public final int getType() {
        return 4;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode(4) is 4, which agrees with equals because all instances are equal.
        return Integer.hashCode(4);
    }

    @Override
    public final String toString() {
        return "Offline(type=4)";
    }
}
