/*
 * Builds a Kotlin Pair from two values, first then second.
 */
package melreza;

import kotlin.Pair;

public final class PairsKt {
    public static final <A, B> Pair<A, B> pairOf(A first, B second) {
        return new Pair<A, B>(first, second);
    }
}
