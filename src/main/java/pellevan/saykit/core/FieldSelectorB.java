/*
 * Function that returns the tag field of a NotificationEntity argument, shared as one INSTANCE.
 */
package pellevan.saykit.core;

import kotlin.jvm.functions.Function1;

public final class FieldSelectorB implements Function1 {
    public static final FieldSelectorB INSTANCE = new FieldSelectorB();

    @Override
    public final Object invoke(Object t) {
        return ((NotificationEntity) t).tag;
    }
}
