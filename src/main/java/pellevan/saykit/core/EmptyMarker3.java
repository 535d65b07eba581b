/*
 * Marker interface with no methods; implementing it adds no obligations.
 */
package pellevan.saykit.core;

public interface EmptyMarker3 {
}
