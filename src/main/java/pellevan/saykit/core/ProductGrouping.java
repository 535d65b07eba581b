/*
 * Turns the products map of a MediationConfig into a list of groups. Each string key is parsed as
 * an integer and matched to an AdapterKey code, and keys that fail either step are dropped. The
 * remaining entries are bucketed by their value's category id, and the buckets are sorted by
 * category with EntryKeyComparator. A null products map gives null.
 */
package pellevan.saykit.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

public abstract class ProductGrouping {

    /**
     * Returns null, which drops the entry, when the key is not an integer or no AdapterKey has
     * that code. For example, key "7" is kept only if some AdapterKey.code is 7, while key "abc"
     * is always dropped.
     */
    public static final ProductEntry toProductEntry(Map.Entry entry) {
        AdapterKey adapterKey;
        String str = (String) entry.getKey();
        ProductValue productValue = (ProductValue) entry.getValue();
        Integer intOrNull = StringsKt.toIntOrNull(str);
        if (intOrNull != null) {
            int intValue = intOrNull.intValue();
            AdapterKey.Companion.getClass();
            // Linear search over all AdapterKey entries; the first matching code wins.
            Iterator it = AdapterKey.entries.iterator();
            while (true) {
                if (!it.hasNext()) {
                    adapterKey = null;
                    break;
                }
                adapterKey = (AdapterKey) it.next();
                if (adapterKey.code == intValue) {
                    break;
                }
            }
            if (adapterKey != null) {
                return new ProductEntry(adapterKey, productValue);
            }
        }
        return null;
    }

    public static final List groupProducts(MediationConfig mediationConfig) {
        Sequence mapNotNull;
        Sequence sortedWith;
        Map map = mediationConfig.getProducts();
        if (map == null || (mapNotNull = SequencesKt.mapNotNull(MapsKt.asSequence(map), ProductGrouping::toProductEntry)) == null) {
            return null;
        }
        // LinkedHashMap keeps buckets in first-seen order before sorting, and each bucket keeps
        // its entries in the map's iteration order; a null category id forms its own bucket.
        Map destination = new LinkedHashMap();
        Iterator it = mapNotNull.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            Object key = ((ProductEntry) next).value.getCategoryId();
            Object obj = destination.get(key);
            if (obj == null) {
                obj = new ArrayList();
                destination.put(key, obj);
            }
            ((List) obj).add(next);
        }
        Sequence sequenceAsSequence = MapsKt.asSequence(destination);
        if (sequenceAsSequence == null || (sortedWith = SequencesKt.sortedWith(sequenceAsSequence, new EntryKeyComparator())) == null) {
            return null;
        }
        // After sorting, only the lists are kept and the category keys are discarded.
        Sequence map2 = SequencesKt.map(sortedWith, ProductGrouping::entryValues);
        if (map2 == null) {
            return null;
        }
        return SequencesKt.toList(map2);
    }

    public static final List entryValues(Map.Entry entry) {
        return (List) entry.getValue();
    }
}
