package pellevan.saykit.core;

public abstract class DisplayConstants {
    public static final String TEXT = StringDecoder.decode(new byte[]{}, 208);
}
