/*
 * Null-tolerant list concatenation helpers built on Kotlin's plus and listOf.
 */
package pellevan.saykit.core;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class ListMerger {

    /**
     * Appends one element. A null element returns target unchanged, even if target is null, and a
     * null target gives a one-element list.
     */
    public static final List concat(final List target, final Object sub) {
        if (target != null && sub != null) {
            return CollectionsKt.plus(target, sub);
        }
        else if (sub != null) {
            return CollectionsKt.listOf(sub);
        }
        else {
            return target;
        }
    }

    /**
     * When both lists are present, a new combined list is built. Otherwise the non-null list is
     * returned as it is, and the result is null only when both are null.
     */
    public static final List concat(final List target, final List sub) {
        if (target != null && sub != null) {
            return CollectionsKt.plus(target, sub);
        }
        else if (sub != null) {
            return sub;
        }
        else {
            return target;
        }
    }
}
