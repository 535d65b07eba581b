/*
 * An app key held as a plain String value.
 */
package pellevan.saykit.core;

public final class StringAppKey implements AppKey {
    public final String value;

    public StringAppKey(String value) {
        this.value = value;
    }
}
