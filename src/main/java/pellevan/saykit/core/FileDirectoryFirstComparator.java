/*
 * Sorts directories ahead of files: the arguments are swapped, so for a directory d and a file f,
 * compare(d, f) compares false with true and returns a negative number.
 */
package pellevan.saykit.core;

import java.io.File;
import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class FileDirectoryFirstComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        return ComparisonsKt.compareValues(Boolean.valueOf(((File) obj2).isDirectory()), Boolean.valueOf(((File) obj).isDirectory()));
    }
}
