/*
 * Exposes a name and an integer type code for implementers.
 */
package pellevan.saykit.core;

public interface NamedTyped {
    String getName();

    int getType();
}
