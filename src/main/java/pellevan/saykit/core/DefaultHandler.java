/*
 * Provides one shared DefaultHandler instance; all of its behaviour comes from BaseHolder4.
 */
package pellevan.saykit.core;

public final class DefaultHandler extends BaseHolder4 {

    public static final DefaultHandler instance = new DefaultHandler();
}
