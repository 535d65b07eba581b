/*
 * Comparator for BidItem lists that defers to an ItemComparator first.
 */
package pellevan.saykit.core;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Breaks ties of the delegate by ordering items without a native response first.
 */
public final class NullableComparator implements Comparator {
    public final ItemComparator delegate;

    public NullableComparator(ItemComparator delegate) {
        this.delegate = delegate;
    }

    @Override
    public int compare(Object o1, Object o2) {
        int delegateResult = this.delegate.compare(o1, o2);
        if (delegateResult != 0) {
            return delegateResult;
        }
        // Throws ClassCastException for items that are not BidItem.
        BidItem itemA = (BidItem) o1;
        BidItem itemB = (BidItem) o2;
        boolean aHas = itemA.nativeResponse != null;
        boolean bHas = itemB.nativeResponse != null;
        // Booleans order false before true: if A lacks a native response and B has one,
        // compareValues(false, true) is negative and A sorts first.
        return ComparisonsKt.compareValues(aHas, bHas);
    }
}
