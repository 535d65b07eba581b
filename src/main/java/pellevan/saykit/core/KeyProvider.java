package pellevan.saykit.core;

/**
 * Declares a single accessor that returns a string key.
 */
public interface KeyProvider {
    String getKey();
}
