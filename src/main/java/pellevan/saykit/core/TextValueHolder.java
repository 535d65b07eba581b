package pellevan.saykit.core;

/**
 * A TextValue that keeps a caller-given key and returns a fixed text decoded once at construction.
 */
public final class TextValueHolder implements TextValue {

    public final String key;
    public final String text;

    public TextValueHolder(String key) {
        this.key = key;
        this.text = StringDecoder.decode(new byte[]{}, 143);
    }

    @Override
    public final String getText() {
        return this.text;
    }
}
