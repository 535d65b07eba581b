/*
 * Declares no members; SessionInfoImpl implements it and carries a freshly generated session id.
 */
package pellevan.saykit.core;

public interface SessionInfo {
}
