/*
 * BaseHolder4 subtype carrying one text string fixed at construction.
 */
package pellevan.saykit.core;

public final class TextValue extends BaseHolder4 {
    public final String text;

    public TextValue(String str) {
        this.text = str;
    }
}
