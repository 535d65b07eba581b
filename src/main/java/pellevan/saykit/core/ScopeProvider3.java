/*
 * Declares access to a dispatcher, typed as Analytics.
 */
package pellevan.saykit.core;

public interface ScopeProvider3 {
    Analytics getDispatcher();
}
