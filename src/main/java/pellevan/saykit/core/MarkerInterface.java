/*
 * Declares no members, so implementing it only tags a type.
 */
package pellevan.saykit.core;

public interface MarkerInterface {}
