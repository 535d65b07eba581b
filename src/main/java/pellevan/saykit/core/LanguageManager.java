/*
 * An empty marker interface, which LanguageHolder implements, and LanguageManagerImpl through it.
 */
package pellevan.saykit.core;

public interface LanguageManager {
}
