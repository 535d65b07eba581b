/*
 * Loads one preference set, chosen by the ARG_TYPE saved-state argument, and publishes its entries
 * as EntryRecord rows into the items flow, sorted by PreferenceEntryComparator.
 */
package pellevan.saykit.core;

import androidx.lifecycle.SavedStateHandle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class SettingsListViewModel extends RadioViewModel {
    public static final int DEFAULT_INDEX = 0;

    public SettingsListViewModel(PreferencesHolder store, SavedStateHandle savedStateHandle) {
        super(savedStateHandle);
        String str = (String) savedStateHandle.get("ARG_TYPE");
        // A missing argument is replaced before valueOf runs; any string that is not a
        // PreferenceMode constant name makes valueOf throw IllegalArgumentException.
        if (str == null) {
            str = "";
        }
        PreferenceMode mode = PreferenceMode.valueOf(str);
        MutableStateFlow mutableStateFlow = this.items;
        List sortedEntries = CollectionsKt.sortedWith(((PreferencesProvider2) store).getPreferences(mode).getAll().entrySet(), new PreferenceEntryComparator());
        // The list is presized to the sorted list's size; 10 is used only when the size is
        // unknown.
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(sortedEntries, 10));
        Iterator it = sortedEntries.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String str2 = (String) entry.getKey();
            // The key fills both the first and second fields, the value is turned into text, and
            // the fourth field is null. For example, key "x" with value 3 gives ("x", "x", "3",
            // null), and a null value becomes "null".
            arrayList.add(new EntryRecord((String) entry.getKey(), str2, String.valueOf(entry.getValue()), null));
        }
        mutableStateFlow.setValue(arrayList);
    }
}
