package sequences;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

/**
 * Static forwarders; each method only delegates to kotlin.sequences.SequencesKt and adds no
 * checks of its own.
 */
public final class SequencesKt {

	public static Iterable asIterable(Sequence sequence) {
		return kotlin.sequences.SequencesKt.asIterable(sequence);
	}


	public static Sequence drop(Sequence sequence, int n) {
		return kotlin.sequences.SequencesKt.drop(sequence, n);
	}

	/**
	 * The first seven arguments pass straight through to kotlin.sequences.SequencesKt.joinToString
	 * in the same order; mask and marker are not passed on.
	 */
	public static String joinToString(Sequence sequence, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int mask, Object marker) {
		return kotlin.sequences.SequencesKt.joinToString(sequence, separator, prefix, postfix, limit, truncated, transform);
	}


	public static Sequence map(Sequence sequence, Function1 transform) {
		return kotlin.sequences.SequencesKt.map(sequence, transform);
	}

	public static List toList(Sequence sequence) {
		return kotlin.sequences.SequencesKt.toList(sequence);
	}
}
