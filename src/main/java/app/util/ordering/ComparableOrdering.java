package app.util.ordering;

import java.util.Comparator;

/**
 * Static entry points that only pass through to OrderingImpl.
 */
public final class ComparableOrdering extends Ordering
{
    public static int compare(Comparable paramComparable1, Comparable paramComparable2)
    {
        return OrderingImpl.compare(paramComparable1, paramComparable2);
    }

    public static Comparator naturalOrder()
    {
        return OrderingImpl.naturalOrder();
    }
}
