package sequences;

import kotlin.sequences.Sequence;

/**
 * A {@code Sequence} which can drop values instead of iterating them.
 *
 * Implement this interface to provide a more efficient implementation of [drop] function.
 */
public interface DroppableSequence<T> extends Sequence<T> {
    /**
     * Returns a sequence without the first count values.
     */
    public Sequence<T> drop(int count);
}
