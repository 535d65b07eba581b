/*
 * Holds five string constants, each produced by StringDecoder from a byte array and an integer
 * argument; all are computed once, when the class is first initialised.
 */
package pellevan.saykit.core;

public abstract class DecodedValues {
    public static final String VALUE_1 = StringDecoder.decode(new byte[]{}, 129);
    public static final String VALUE_2 = StringDecoder.decode(new byte[]{}, 231);
    public static final String VALUE_3 = StringDecoder.decode(new byte[]{}, 248);
    public static final String VALUE_4 = StringDecoder.decode(new byte[]{}, 22);
    public static final String VALUE_5 = StringDecoder.decode(new byte[]{}, 188);
}
