/*
 * Final class with no members, so its instances carry no data.
 */
package pellevan.saykit.core;

public final class Placeholder3 {
}
