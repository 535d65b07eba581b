/*
 * Interface with no members; implementing it adds no methods.
 */
package pellevan.saykit.core;

public interface Hook {
}
