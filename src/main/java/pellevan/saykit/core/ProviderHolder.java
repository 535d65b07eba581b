/*
 * Interface for anything that can hand out an Analytics instance.
 */
package pellevan.saykit.core;

public interface ProviderHolder {
    Analytics getAnalytics();
}
