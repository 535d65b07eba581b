/*
 * Declares a single accessor through which implementers expose their Logger.
 */
package pellevan.saykit.core;

public interface AdSource
{
    Logger getLogger();
}
