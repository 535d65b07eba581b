/*
 * An interface with no members that code can name as a type.
 */
package pellevan.saykit.core;

public interface SdkInfo {
}
