/*
 * Holds one string constant that StringDecoder produces once, at class initialisation.
 */
package pellevan.saykit.core;

public abstract class DecodedValue {
    public static final String VALUE = StringDecoder.decode(new byte[]{}, 237);
}
