/*
 * Orders Tag2 items by the price each refers to, highest price first.
 */
package pellevan.saykit.core;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;
import kotlin.math.MathKt;

public final class PriceComparator implements Comparator {
    @Override
    public int compare(Object obj, Object obj2) {
        Tag2 second = (Tag2) obj2;
        Tag2 first = (Tag2) obj;
        Price secondPrice = second.eventRef;
        Double secondAmount = secondPrice.getAmountOrNull();
        // Uses getAmountOrNull and falls back to getAmount when it is null. The amount is scaled
        // by 100000 and rounded, so 0.99 becomes 99000, and prices that agree to five decimals
        // compare equal.
        Long secondScaled = (MathKt.roundToLong((secondAmount != null ? secondAmount.doubleValue() : secondPrice.getAmount()) * 100000.0));
        Price firstPrice = first.eventRef;
        Double firstAmount = firstPrice.getAmountOrNull();
        // Compares the second item against the first, which reverses natural order and sorts
        // descending.
        return ComparisonsKt.compareValues(secondScaled, MathKt.roundToLong((firstAmount != null ? firstAmount.doubleValue() : firstPrice.getAmount()) * 100000.0));
    }
}
