/*
 * Shared predicate that keeps NotificationEntity items whose hidden flag is false; any other
 * argument type fails the cast.
 */
package pellevan.saykit.core;

import kotlin.jvm.functions.Function1;

public final class NotHiddenFilter implements Function1 {

    public static final NotHiddenFilter instance = new NotHiddenFilter();

    @Override
    public final Object invoke(Object obj) {
        return Boolean.valueOf(!((NotificationEntity) obj).hidden);
    }
}
