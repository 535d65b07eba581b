/*
 * Orders map entries whose keys are DataStore Preferences.Key values by key name, alphabetically.
 * compareValues places a null name before any non-null name.
 */
package pellevan.saykit.core;

import androidx.datastore.preferences.core.Preferences;

import java.util.Comparator;
import java.util.Map;

import kotlin.comparisons.ComparisonsKt;

public final class PreferenceKeyComparator implements Comparator {
    @Override
    public final int compare(Object t, Object t2) {
        String name = ((Preferences.Key) ((Map.Entry) t).getKey()).getName();
        String name2 = ((Preferences.Key) ((Map.Entry) t2).getKey()).getName();
        return ComparisonsKt.compareValues(name, name2);
    }
}
