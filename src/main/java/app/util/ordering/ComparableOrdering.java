/*
 * Gives Java code comparison helpers backed by the Kotlin standard library's compareValues and
 * naturalOrder.
 */
package app.util.ordering;

import java.util.Comparator;

/**
 * Static entry points that only pass through to kotlin.comparisons.ComparisonsKt.
 */
public final class ComparableOrdering
{
    /**
     * compareValues treats null as less than any non-null value and treats two nulls as equal.
     */
    public static int compare(Comparable paramComparable1, Comparable paramComparable2)
    {
        return kotlin.comparisons.ComparisonsKt.compareValues(paramComparable1, paramComparable2);
    }

    public static Comparator naturalOrder()
    {
        return kotlin.comparisons.ComparisonsKt.naturalOrder();
    }
}
