/*
 * Orders map entries by their Integer keys in ascending order; compareValues puts null keys before
 * any number.
 */
package pellevan.saykit.core;

import java.util.Comparator;
import java.util.Map;

import kotlin.comparisons.ComparisonsKt;

public final class EntryKeyComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        Integer num = (Integer) ((Map.Entry) obj).getKey();
        Integer num2 = (Integer) ((Map.Entry) obj2).getKey();
        return ComparisonsKt.compareValues(num, num2);
    }
}
