/*
 * Completes a waiting coroutine continuation with the failure reported by a Google Play services
 * Task.
 */
package pellevan.saykit.core;

import com.google.android.gms.tasks.OnFailureListener;

import kotlin.Result;
import kotlin.ResultKt;

import kotlinx.coroutines.CancellableContinuationImpl;

public final class TaskFailureCallback implements OnFailureListener {
    public final CancellableContinuationImpl continuation;

    public TaskFailureCallback(CancellableContinuationImpl continuation) {
        this.continuation = continuation;
    }

    @Override
    public void onFailure(Exception exception) {
        CancellableContinuationImpl cont = this.continuation;
        // Skips a cancelled or already completed continuation, whose exception is then dropped,
        // because resuming twice throws IllegalStateException.
        if (cont.isActive()) {
            Result.Companion companion = Result.Companion;
            cont.resumeWith(ResultKt.createFailure(exception));
        }
    }
}
