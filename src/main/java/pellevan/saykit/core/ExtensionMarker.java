/*
 * A memberless interface that serves only as a type marker.
 */
package pellevan.saykit.core;

public interface ExtensionMarker {
}
