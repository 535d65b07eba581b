/*
 * Orders files by asking a directory-first comparator first. Only when that comparator reports a
 * tie does it fall back to comparing lower-cased file names.
 */
package pellevan.saykit.core;

import java.io.File;
import java.util.Comparator;
import java.util.Locale;

import kotlin.comparisons.ComparisonsKt;

public final class FileNameComparator implements Comparator<File> {
    public final FileDirectoryFirstComparator comparator;

    public FileNameComparator(FileDirectoryFirstComparator fileDirectoryFirstComparator) {
        this.comparator = fileDirectoryFirstComparator;
    }

    @Override
    public int compare(File file, File file2) {
        int result = this.comparator.compare(file, file2);
        if (result != 0) {
            return result;
        }
        // Ties are broken by the case-insensitive file name.
        String name = file.getName();
        // Locale.ROOT keeps lower-casing independent of the device language, so a Turkish locale,
        // for example, does not change how "I" is folded.
        Locale locale = Locale.ROOT;
        String lowerCase = name.toLowerCase(locale);
        String lowerCase2 = file2.getName().toLowerCase(locale);
        return ComparisonsKt.compareValues(lowerCase, lowerCase2);
    }
}
