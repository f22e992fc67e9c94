package sequences;

import java.util.Iterator;

import checks.Preconditions;
import functions.Transformer;

/**
 * A sequence which returns the results of applying the given {@link #transformer} function to the
 * values in the underlying {@link #sequence}.
 *
 * @param <T> the type of source sequence elements.
 * @param <R> the type of resulting sequence elements.
 */
public final class TransformSequence<T, R> implements Sequence<R> {
    private final Sequence<T> sequence;
    private final Transformer<T, R> transformer;

    /**
     * Both arguments must be non-null. The casts let callers pass wider or narrower element types.
     */
    public TransformSequence(Sequence<? extends T> sequence,
                             Transformer<? super T, ? extends R> transformer) {
        Preconditions.checkNotNull(sequence, "sequence");
        Preconditions.checkNotNull(transformer, "transformer");
        this.sequence = (Sequence<T>) sequence;
        this.transformer = (Transformer<T, R>) transformer;
    }

    public static final Sequence getSequence(TransformSequence transformSequence) {
        return transformSequence.sequence;
    }

    public static final Transformer getTransformer(TransformSequence transformSequence) {
        return transformSequence.transformer;
    }

    @Override
    public Iterator<R> iterator() {
        // Results are not cached. Each new iterator runs the transformer again on every element it
        // yields.
        class TransformIterator implements Iterator<R>, markers.ReadOnlyMarker {

            private final Iterator<T> iterator;

            TransformIterator() {
                this.iterator = TransformSequence.getSequence(TransformSequence.this).iterator();
            }

            /**
             * hasNext never calls the transformer, so the output has exactly as many elements as
             * the source.
             */
            @Override
            public boolean hasNext() {
                return this.iterator.hasNext();
            }

            @Override
            public R next() {
                // The transformer runs once per next() call, on the element just read from the
                // source.
                return (R) TransformSequence.getTransformer(TransformSequence.this).transform(this.iterator.next());
            }

            @Override
            public void remove() {
                // Removal is refused because the sequence is read-only.
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        }

        return (Iterator) (new TransformIterator());
    }
}
