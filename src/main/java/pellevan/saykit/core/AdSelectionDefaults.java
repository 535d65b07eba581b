/*
 * Orders AdSelection objects by the wrapped DefaultsBuilderC comparator first, and breaks ties by
 * whether each selection's ad carries details.
 */
package pellevan.saykit.core;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class AdSelectionDefaults implements Comparator {
    public final DefaultsBuilderC comparator;

    public AdSelectionDefaults(DefaultsBuilderC delegate) {
        this.comparator = delegate;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int result = this.comparator.compare(obj, obj2);
        boolean otherHasDetails = false;
        if (result != 0) {
            return result;
        }
        // On a tie, false sorts before true, so a selection whose ad has details comes after one
        // without. Both casts throw ClassCastException for arguments that are not AdSelection.
        boolean hasDetails = ((AdSelection) obj).ad.details != null;
        if (((AdSelection) obj2).ad.details != null) {
            otherHasDetails = true;
        }
        return ComparisonsKt.compareValues(Boolean.valueOf(hasDetails), Boolean.valueOf(otherHasDetails));
    }
}
