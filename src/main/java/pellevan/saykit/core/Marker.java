package pellevan.saykit.core;

/**
 * Declares no members; implementing it only adds the type.
 */
public interface Marker {
}
