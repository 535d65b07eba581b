/*
 * Turns a minute count into a short localized text that lists only the non-zero days, hours and
 * minutes.
 */
package pellevan.saykit.core;

import android.app.Activity;
import android.icu.text.MeasureFormat;
import android.icu.util.Measure;
import android.icu.util.MeasureUnit;

import java.util.Arrays;
import java.util.List;

import kotlin.Triple;
import kotlin.collections.CollectionsKt;

public abstract class DurationFormatter {
    // Formats a number of minutes as days, hours and minutes in the activity's locale.
    public static String formatDuration(int i, Activity activity) {
        // Splits by 1440 minutes per day and 60 per hour; for 1505 this gives 1 day, 1 hour and 5
        // minutes.
        Triple triple = new Triple(Integer.valueOf(i / 1440), Integer.valueOf((i % 1440) / 60), Integer.valueOf(i % 60));
        int days = ((Number) triple.component1()).intValue();
        int hours = ((Number) triple.component2()).intValue();
        int minutes = ((Number) triple.component3()).intValue();
        // Uses the first locale of the activity's configuration and the narrow width, the most
        // compact unit style.
        MeasureFormat measureFormat = MeasureFormat.getInstance(activity.getResources().getConfiguration().getLocales().get(0), MeasureFormat.FormatWidth.NARROW);
        List listBuilder = CollectionsKt.createListBuilder();
        if (days > 0) {
            listBuilder.add(new Measure(Integer.valueOf(days), MeasureUnit.DAY));
        }
        if (hours > 0) {
            listBuilder.add(new Measure(Integer.valueOf(hours), MeasureUnit.HOUR));
        }
        if (minutes > 0) {
            listBuilder.add(new Measure(Integer.valueOf(minutes), MeasureUnit.MINUTE));
        }
        // Zero, or any negative count, leaves every part non-positive under Java's truncating
        // division and remainder, so the text falls back to zero minutes.
        if (listBuilder.isEmpty()) {
            listBuilder.add(new Measure(Integer.valueOf(0), MeasureUnit.MINUTE));
        }
        // formatMeasures takes varargs, so the built list is turned into a Measure array first.
        Measure[] array = (Measure[]) CollectionsKt.build(listBuilder).toArray(new Measure[0]);
        return measureFormat.formatMeasures(Arrays.copyOf(array, array.length));
    }
}
