/*
 * Implements OptionalService without adding any members or state.
 */
package pellevan.saykit.core;

public final class NoOpService implements OptionalService {}
