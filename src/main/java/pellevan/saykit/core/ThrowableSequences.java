/*
 * Walks the cause chain of a throwable lazily.
 */
package pellevan.saykit.core;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public abstract class ThrowableSequences {

    /**
     * Yields the input first, then each cause in turn, and stops at the first null cause. For A
     * caused by B, which has no cause, it yields A then B; a null input gives an empty sequence.
     */
    public static final Sequence<Throwable> causeChain(final Throwable input) {
        return SequencesKt.generateSequence(
            input,
            ThrowableSequences::getCause
        );
    }

    public static final Throwable getCause(final Throwable input) {
        return input.getCause();
    }
}
