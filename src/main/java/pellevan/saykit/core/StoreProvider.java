/*
 * Interface exposing a single Logger.
 */
package pellevan.saykit.core;

public interface StoreProvider {
    Logger getLogger();
}
