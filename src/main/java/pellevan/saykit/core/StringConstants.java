/*
 * Holds one text constant, decoded once when the class is first initialised.
 */
package pellevan.saykit.core;

public abstract class StringConstants {
    public static final String TEXT;

    static {
        TEXT = StringDecoder.decode(new byte[]{}, 58);
    }
}
