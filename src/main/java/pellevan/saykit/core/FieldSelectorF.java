/*
 * Function that returns the message field of a NotificationEntity argument, shared as one
 * INSTANCE.
 */
package pellevan.saykit.core;

import kotlin.jvm.functions.Function1;

public final class FieldSelectorF implements Function1 {
    public static final FieldSelectorF INSTANCE = new FieldSelectorF();

    @Override
    public final Object invoke(Object t) {
        return ((NotificationEntity) t).message;
    }
}
