package sequences;

import java.util.List;

import functions.Transformer;

/**
 * Static forwarders; each method only delegates to SequenceOperations and adds no checks of its
 * own.
 */
public final class SequencesKt extends SequenceOperations {

	public static Iterable asIterable(Sequence sequence) {
		return SequenceOperations.asIterable(sequence);
	}


	public static Sequence drop(Sequence sequence, int n) {
		return SequenceOperations.drop(sequence, n);
	}

	/**
	 * All nine arguments pass straight through to SequenceOperations.joinToString in the same
	 * order.
	 */
	public static String joinToString(Sequence sequence, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Transformer transform, int mask, Object marker) {
		return SequenceOperations.joinToString(sequence, separator, prefix, postfix, limit, truncated, transform, mask, marker);
	}


	public static Sequence map(Sequence sequence, Transformer transform) {
		return SequenceOperations.map(sequence, transform);
	}

	public static List toList(Sequence sequence) {
		return SequenceOperations.toList(sequence);
	}
}
