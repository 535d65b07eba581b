/*
 * Resumes a suspended coroutine when UMP reports that the consent information update succeeded.
 */
package pellevan.saykit.core;

import com.google.android.ump.ConsentInformation;

import kotlin.Result;

import kotlinx.coroutines.CancellableContinuation;

public final class ConsentUpdateListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener {
    public final CancellableContinuation continuation;

    public ConsentUpdateListener(CancellableContinuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onConsentInfoUpdateSuccess() {
        CancellableContinuation cancellableContinuation = this.continuation;
        // Checking isActive first avoids resuming a continuation that is already cancelled or
        // resumed; a second resume would throw.
        if (cancellableContinuation.isActive()) {
            Result.Companion companion = Result.Companion;
            cancellableContinuation.resumeWith(null);
        }
    }
}
