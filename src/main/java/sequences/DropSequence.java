/*
 * Lazily skips the first count elements of a wrapped sequence and yields the rest. Nothing is
 * skipped until the iterator's hasNext or next is first called. Each call to iterator builds a
 * fresh DropIterator over a fresh underlying iterator with its own counter, so iterations do not
 * share progress. Calling drop merges the counts into one wrapper instead of stacking one wrapper
 * per call.
 */
package sequences;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;

/**
 * A sequence that skips the first count values of the underlying {@link #sequence} and returns the rest.
 *
 * @param <T> the type of sequence elements.
 */
public final class DropSequence<T> implements Sequence<T>, DroppableSequence<T> {
    private final Sequence<T> sequence;
    private final int count;

    public DropSequence(Sequence<? extends T> sequence, int count) {
        Intrinsics.checkNotNull(sequence, "sequence");

        this.sequence = (Sequence<T>) sequence;
        this.count = count;

        // Zero is allowed and yields every element. A negative count throws before the sequence
        // can be used.
        boolean result = count >= 0;

        if (!result) {
            String message = "count must be non-negative, but was " + count + '.';
            throw new IllegalArgumentException(message.toString());
        }
    }

    /**
     * These static accessors are how the local iterator class reads the outer fields.
     */
    public static final int getCount(DropSequence dropSequence) {
        return dropSequence.count;
    }

    public static final Sequence getSequence(DropSequence dropSequence) {
        return dropSequence.sequence;
    }

    @Override
    public Sequence<T> drop(int n) {
        // The counts are merged, so a drop of 3 on a drop of 2 gives a single DropSequence over
        // the original with 5. If the int sum overflows negative, for example Integer.MAX_VALUE
        // plus 1, this sequence is wrapped with n instead.
        int count = this.count + n;
        return count < 0 ? (Sequence) (new DropSequence((Sequence) this, n)) : (Sequence) (new DropSequence(this.sequence, count));
    }

    @Override
    public Iterator<T> iterator() {
        class DropIterator implements Iterator<T>, kotlin.jvm.internal.markers.KMappedMarker {

            private final Iterator<T> iterator;
            private int remaining;

            DropIterator() {
                this.iterator = DropSequence.getSequence(DropSequence.this).iterator();
                this.remaining = DropSequence.getCount(DropSequence.this);
            }

            /**
             * The loop stops early when the source runs out, leaving remaining above zero and
             * hasNext false. After the first full skip, remaining is 0 and later calls do nothing.
             */
            private final void skip() {
                while (remaining > 0 && iterator.hasNext()) {
                    this.iterator.next();
                    --this.remaining;
                }

            }

            @Override
            public boolean hasNext() {
                this.skip();
                return this.iterator.hasNext();
            }

            @Override
            public T next() {
                this.skip();
                // When skipping consumed everything, this propagates whatever the underlying
                // iterator's next throws when it is empty.
                return this.iterator.next();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        }

        return (Iterator) (new DropIterator());
    }
}
