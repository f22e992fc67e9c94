package app.util.ordering;

import java.util.Comparator;

import app.intrinsics.Preconditions;

final class NaturalOrdering
        implements Comparator
{
    public static final NaturalOrdering INSTANCE = new NaturalOrdering();

    private NaturalOrdering() {}

    /**
     * Reversing hands back the shared ReverseOrdering singleton, so reversing twice gives this
     * instance again.
     */
    @Override
    public final Comparator<Comparable<Object>> reversed()
    {
        return (Comparator<Comparable<Object>>) (Comparator) ReverseOrdering.INSTANCE;
    }

    public int compare(Comparable<Object> a, Comparable<Object> b)
    {
        // Both sides are checked before compareTo is called on a.
        Preconditions.checkNotNull(a, "a");
        Preconditions.checkNotNull(b, "b");
        return a.compareTo(b);
    }

    @Override
    public int compare(Object o, Object o1)
    {
        return compare((Comparable) o, (Comparable) o1);
    }
}
