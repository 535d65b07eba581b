/*
 * Declares no members, so implementing it requires nothing.
 */
package pellevan.saykit.core;

public interface AccountStore {
}
