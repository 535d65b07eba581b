/*
 * An empty marker interface, which InstallReferrerImpl implements for the stored install referrer.
 */
package pellevan.saykit.core;

public interface InstallReferrerSource {
}
