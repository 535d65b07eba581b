/*
 * Adds no members, so each Reporter call uses the interface's own behavior.
 */
package pellevan.saykit.core;

public final class NoOpReporter implements Reporter {
}
