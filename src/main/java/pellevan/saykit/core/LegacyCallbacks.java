/*
 * Marker interface that adds nothing to BaseCallbacks.
 */
package pellevan.saykit.core;

public interface LegacyCallbacks extends BaseCallbacks {
}
