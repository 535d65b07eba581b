/*
 * Turns Adjust's adid callback into the result of a suspended coroutine by resuming the held
 * cancellable continuation with the adid string it receives.
 */
package pellevan.saykit.core;

import com.adjust.sdk.OnAdidReadListener;

import kotlin.Result;

import kotlinx.coroutines.CancellableContinuationImpl;

public final class AdidContinuationListener implements OnAdidReadListener {
    public final CancellableContinuationImpl continuation;

    public AdidContinuationListener(CancellableContinuationImpl cancellableContinuationImpl) {
        this.continuation = cancellableContinuationImpl;
    }

    @Override // com.adjust.sdk.OnAdidReadListener
    public final void onAdidRead(String str) {
        CancellableContinuationImpl cancellableContinuationImpl = this.continuation;
        // The continuation is resumed only while it is active, which skips continuations that were
        // already cancelled or completed.
        if (cancellableContinuationImpl.isActive()) {
            Result.Companion companion = Result.Companion;
            cancellableContinuationImpl.resumeWith(str);
        }
    }
}
