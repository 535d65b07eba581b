/*
 * An abstract base class with no state or behavior beyond a public no-argument constructor.
 */
package pellevan.saykit.core;

public abstract class EmptyBase {

    public EmptyBase() {
    }
}
