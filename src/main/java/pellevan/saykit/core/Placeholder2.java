/*
 * Final class with no members or behavior.
 */
package pellevan.saykit.core;

public final class Placeholder2 {
}
