/*
 * Orders EventRecord objects by ascending id; both arguments must be EventRecord or the casts
 * throw.
 */
package pellevan.saykit.core;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class EventComparator implements Comparator {
    @Override
    public final int compare(Object t, Object t2) {
        return ComparisonsKt.compareValues(((EventRecord) t).id, ((EventRecord) t2).id);
    }
}
