/*
 * Turns a Uri's query string into a map of parameter names to values, in the order the names are
 * returned.
 */
package pellevan.saykit.core;

import android.net.Uri;

import java.util.LinkedHashMap;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;

public abstract class UriQueryParams {
    @NotNull
    public static final LinkedHashMap<String, String> parse(@NotNull Uri uri) {
        // Names are unique, and getQueryParameter returns the first decoded value, so ?a=1&a=2
        // maps a to "1".
        Iterable queryParameterNames = uri.getQueryParameterNames();
        // The capacity is sized so the map does not resize while filling, and is never below 16.
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(queryParameterNames, 10)), 16));
        for (Object name : queryParameterNames) {
            String queryParameter = uri.getQueryParameter((String) name);
            // A null value is stored as an empty string, so map values are never null.
            if (queryParameter == null) {
                queryParameter = "";
            }
            linkedHashMap.put((String) name, queryParameter);
        }
        return linkedHashMap;
    }
}
