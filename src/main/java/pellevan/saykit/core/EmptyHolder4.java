/*
 * A final class with no fields or methods beyond its no-argument constructor.
 */
package pellevan.saykit.core;

public final class EmptyHolder4 {

    public EmptyHolder4() {
    }
}
