/*
 * Supplies a single string key to code that needs one.
 */
package pellevan.saykit.analytics;

public interface KeyProvider {

    String getKey();
}
