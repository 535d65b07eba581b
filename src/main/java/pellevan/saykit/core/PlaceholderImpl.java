/*
 * Implements PlaceholderContract with no members, so that contract leaves nothing abstract to
 * implement.
 */
package pellevan.saykit.core;

public final class PlaceholderImpl implements PlaceholderContract {
}
