/*
 * A final AccountStore that declares no members of its own.
 */
package pellevan.saykit.core;

public final class DefaultAccountStore implements AccountStore {
}
