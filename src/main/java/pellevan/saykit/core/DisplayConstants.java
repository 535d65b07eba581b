package pellevan.saykit.core;

public abstract class DisplayConstants {
    public static final String TEXT = StringDecoder.decode(new byte[]{}, 208);
    /** The key of the request's id in the native ad's extras; the code doesn't tell it. */
    public static final String DISPLAY_AD_ID = "";
}
