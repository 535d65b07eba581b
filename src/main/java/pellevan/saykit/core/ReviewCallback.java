/*
 * Function callback that resumes a waiting cancellable continuation with the ReviewInfo it
 * receives.
 */
package pellevan.saykit.core;

import com.google.android.play.core.review.ReviewInfo;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CancellableContinuationImpl;

public final class ReviewCallback implements Function1 {
    public final CancellableContinuationImpl continuation;

    public ReviewCallback(CancellableContinuationImpl cancellableContinuationImpl) {
        this.continuation = cancellableContinuationImpl;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        ReviewInfo reviewInfo = (ReviewInfo) obj;
        CancellableContinuationImpl cancellableContinuationImpl = this.continuation;
        // Skips a continuation that is no longer active; resuming one that has already completed
        // would throw.
        if (cancellableContinuationImpl.isActive()) {
            Result.Companion companion = Result.Companion;
            // Passing the bare ReviewInfo counts as a successful Result, because Kotlin's Result
            // stores success values unboxed.
            cancellableContinuationImpl.resumeWith(reviewInfo);
        }
        return Unit.INSTANCE;
    }
}
