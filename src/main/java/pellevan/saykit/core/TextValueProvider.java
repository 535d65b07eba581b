package pellevan.saykit.core;

/**
 * A TextValue that returns a fixed text decoded once by StringDecoder at construction.
 */
public final class TextValueProvider implements TextValue {

    public final String text;

    public TextValueProvider() {
        this.text = StringDecoder.decode(new byte[]{}, 169);
    }

    @Override
    public final String getText() {
        return this.text;
    }
}
