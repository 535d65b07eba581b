/*
 * Sorts objects, which must be AdSelection instances, by their calculatePrice result in ascending
 * order; any other type throws ClassCastException.
 */
package pellevan.saykit.core;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ObjectSortComparator implements Comparator {
    @Override
    public int compare(Object obj, Object obj2) {
        return ComparisonsKt.compareValues(((AdSelection) obj).calculatePrice(), ((AdSelection) obj2).calculatePrice());
    }
}
