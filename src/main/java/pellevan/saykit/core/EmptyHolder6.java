/*
 * Declares a final class with no fields or methods beyond the default constructor.
 */
package pellevan.saykit.core;

public final class EmptyHolder6 {
}
