/*
 * Base for a label with an optional count; displayLabel appends a decoded string and the count
 * only when the count is positive.
 */
package pellevan.saykit.core;

public abstract class LabeledValue {
    public abstract Integer count();
    public abstract String label();

    public final String displayLabel() {
        if (count() != null) {
            Integer count = count();
            count.getClass();
            if (count.intValue() > 0) {
                return label() + StringDecoder.decode(new byte[]{-37}, 132) + count();
            }
        }
        return label();
    }
}
