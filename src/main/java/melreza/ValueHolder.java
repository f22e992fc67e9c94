package melreza;

/** Gives access to a single value of type {@code T}. */
public interface ValueHolder<T> {
    /**
     * The interface sets no rule on whether repeated calls return the same value.
     */
    T getValue();
}
