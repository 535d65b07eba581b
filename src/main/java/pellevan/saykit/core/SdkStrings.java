/*
 * Holds four string constants, each produced once by StringDecoder.decode when the class is
 * initialized.
 */
package pellevan.saykit.core;

public abstract class SdkStrings
{
    public final static String first = StringDecoder.decode(new byte[]{}, 99);
    public final static String second = StringDecoder.decode(new byte[]{}, 2);
    public final static String third = StringDecoder.decode(new byte[]{}, 47);
    public final static String fourth = StringDecoder.decode(new byte[]{}, 104);
}
