/*
 * Declares a public marker interface that has no members at all.
 */
package pellevan.saykit.core;

public interface AdManager3 {
}
