/*
 * Implements ModuleContract without adding any members of its own.
 */
package pellevan.saykit.core;

public final class NoOpModule implements ModuleContract {
}
