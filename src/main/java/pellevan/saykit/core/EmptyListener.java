/*
 * Declares no methods; implementing it only marks a type.
 */
package pellevan.saykit.core;

public interface EmptyListener
{
}
