/*
 * Holds the two preference key strings, both produced by StringDecoder when the class loads.
 */
package pellevan.saykit.core;

public abstract class PrefKeys {
    public static final String FIRST_KEY = StringDecoder.decode(new byte[]{}, 70);
    public static final String SECOND_KEY = StringDecoder.decode(new byte[]{}, 164);
}
