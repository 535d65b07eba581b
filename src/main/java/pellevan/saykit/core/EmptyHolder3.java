/*
 * Empty class whose only role is to implement the EmptyMarker interface.
 */
package pellevan.saykit.core;

public final class EmptyHolder3 implements EmptyMarker {
}
