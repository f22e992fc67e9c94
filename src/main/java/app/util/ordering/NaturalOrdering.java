/*
 * Singleton comparator for ascending natural order. Its reversed returns the ReverseOrdering
 * singleton and vice versa, so reversing twice gives back this instance.
 */
package app.util.ordering;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

final class NaturalOrdering
        implements Comparator
{
    public static final NaturalOrdering INSTANCE = new NaturalOrdering();

    private NaturalOrdering() {}

    @Override
    public final Comparator<Comparable<Object>> reversed()
    {
        return (Comparator<Comparable<Object>>) (Comparator) ReverseOrdering.INSTANCE;
    }

    public int compare(Comparable<Object> a, Comparable<Object> b)
    {
        // Null arguments are rejected by the Kotlin intrinsic check and never reach compareTo.
        Intrinsics.checkNotNull(a, "a");
        Intrinsics.checkNotNull(b, "b");
        return a.compareTo(b);
    }

    @Override
    public int compare(Object o, Object o1)
    {
        return compare((Comparable) o, (Comparable) o1);
    }
}
