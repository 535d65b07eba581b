/*
 * A marker interface with no members; RamInfoHelperImpl implements it.
 */
package pellevan.saykit.core;

public interface RamInfoSource {
}
