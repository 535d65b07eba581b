/*
 * Pairs a raw string with a label decoded once in the constructor. The decode call does not use
 * raw, and getLabel returns the stored label unchanged.
 */
package pellevan.saykit.core;

public final class DecodedString implements LabeledValue {
    public final String raw;
    public final String decoded;

    public DecodedString(String raw) {
        this.raw = raw;
        this.decoded = StringDecoder.decode(new byte[]{}, 205);
    }

    @Override
    public final String getLabel() {
        return this.decoded;
    }
}
