/*
 * Singleton comparator for descending natural order, paired with NaturalOrdering through reversed.
 */
package app.util.ordering;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

final class ReverseOrdering
        implements Comparator
{
    public static final ReverseOrdering INSTANCE = new ReverseOrdering();

    private ReverseOrdering() {}

    @Override
    public final Comparator<Comparable<Object>> reversed()
    {
        return (Comparator<Comparable<Object>>) (Comparator) NaturalOrdering.INSTANCE;
    }

    public int compare(Comparable<Object> a, Comparable<Object> b)
    {
        Intrinsics.checkNotNull(a, "a");
        Intrinsics.checkNotNull(b, "b");
        // Swapping the arguments reverses the order: comparing 1 with 2 returns a positive number,
        // so 2 sorts first.
        return b.compareTo(a);
    }

    @Override
    public int compare(Object o, Object o1)
    {
        // Casts both arguments to Comparable; a non-comparable argument fails with a
        // ClassCastException.
        return compare((Comparable) o, (Comparable) o1);
    }
}
