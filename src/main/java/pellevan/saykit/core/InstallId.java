/*
 * An empty marker interface, which InstallIdImpl implements for the stored advertising id.
 */
package pellevan.saykit.core;

public interface InstallId {
}
