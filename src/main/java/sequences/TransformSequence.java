/*
 * Lazily maps a wrapped sequence: each next pulls one source element and passes it through the
 * transformer. Results are never cached, so iterating the sequence twice runs the transformer
 * twice per element. hasNext only asks the source and never calls the transformer. Each call to
 * iterator starts a fresh source iterator, so the sequence can be walked again only as often as
 * the source allows.
 */
package sequences;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

/**
 * A sequence which returns the results of applying the given {@link #transformer} function to the
 * values in the underlying {@link #sequence}.
 *
 * @param <T> the type of source sequence elements.
 * @param <R> the type of resulting sequence elements.
 */
public final class TransformSequence<T, R> implements Sequence<R> {
    private final Sequence<T> sequence;
    private final Function1<T, R> transformer;

    public TransformSequence(Sequence<? extends T> sequence,
                             Function1<? super T, ? extends R> transformer) {
        // Both arguments must be non-null; checkNotNull throws at construction rather than during
        // later iteration.
        Intrinsics.checkNotNull(sequence, "sequence");
        Intrinsics.checkNotNull(transformer, "transformer");
        this.sequence = (Sequence<T>) sequence;
        // The unchecked casts store the wildcard-typed arguments under exact type parameters.
        // Elements are only read from the sequence and passed into the transformer.
        this.transformer = (Function1<T, R>) transformer;
    }

    /**
     * Static accessors that the local iterator class uses to reach the outer fields.
     */
    public static final Sequence getSequence(TransformSequence transformSequence) {
        return transformSequence.sequence;
    }

    public static final Function1 getTransformer(TransformSequence transformSequence) {
        return transformSequence.transformer;
    }

    @Override
    public Iterator<R> iterator() {
        class TransformIterator implements Iterator<R>, kotlin.jvm.internal.markers.KMappedMarker {

            private final Iterator<T> iterator;

            TransformIterator() {
                this.iterator = TransformSequence.getSequence(TransformSequence.this).iterator();
            }

            @Override
            public boolean hasNext() {
                return this.iterator.hasNext();
            }

            @Override
            public R next() {
                // One transformer call happens per next call. Calling hasNext repeatedly costs
                // nothing extra.
                return (R) TransformSequence.getTransformer(TransformSequence.this).invoke(this.iterator.next());
            }

            @Override
            public void remove() {
                // Removal is rejected because the view is read-only over its source.
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        }

        return (Iterator) (new TransformIterator());
    }
}
