/*
 * Listener implementation that declares no members of its own.
 */
package pellevan.saykit.core;

public final class NoOpListener implements Listener {
    public NoOpListener() {
    }
}
