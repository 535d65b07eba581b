/*
 * Declares a single accessor that returns the Logger.
 */
package pellevan.saykit.core;

public interface TimeSource2 {

    Logger getLogger();
}
