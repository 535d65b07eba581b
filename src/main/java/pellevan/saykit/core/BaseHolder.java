/*
 * Empty abstract subclass of AbstractBase that adds no members.
 */
package pellevan.saykit.core;

public abstract class BaseHolder extends AbstractBase {
}
