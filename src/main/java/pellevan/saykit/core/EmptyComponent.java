package pellevan.saykit.core;

/**
 * A final class with no fields, methods or explicit constructor.
 */
public final class EmptyComponent {
}
