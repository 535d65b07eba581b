/*
 * Marker interface with no members; implementing it adds no methods.
 */
package pellevan.saykit.core;

public interface ConfigMarker {
}
