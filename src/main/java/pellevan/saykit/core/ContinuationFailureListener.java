/*
 * Bridges a Play services Task failure into a suspended coroutine by resuming that coroutine's
 * continuation with the exception.
 */
package pellevan.saykit.core;

import com.google.android.gms.tasks.OnFailureListener;

import kotlin.Result;
import kotlin.ResultKt;

import kotlinx.coroutines.CancellableContinuationImpl;

public final class ContinuationFailureListener implements OnFailureListener {
    public final CancellableContinuationImpl continuation;

    public ContinuationFailureListener(CancellableContinuationImpl cancellableContinuationImpl) {
        this.continuation = cancellableContinuationImpl;
    }

    @Override
    public final void onFailure(Exception exc) {
        CancellableContinuationImpl cancellableContinuationImpl = this.continuation;
        Result.Companion companion = Result.Companion;
        // createFailure wraps exc in a failed Result, so the coroutine waiting on this
        // continuation resumes by throwing exc instead of receiving a value.
        cancellableContinuationImpl.resumeWith(ResultKt.createFailure(exc));
    }
}
