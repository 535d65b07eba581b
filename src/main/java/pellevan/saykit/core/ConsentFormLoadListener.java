/*
 * Turns the consent form load success callback into the result of a suspended coroutine. The
 * loaded form is wrapped in GoogleConsentForm and then ConsentFormLoaded before being handed to
 * the waiting continuation.
 */
package pellevan.saykit.core;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.UserMessagingPlatform;

import kotlin.Result;

import kotlinx.coroutines.CancellableContinuation;

public final class ConsentFormLoadListener implements UserMessagingPlatform.OnConsentFormLoadSuccessListener {
    public final CancellableContinuation continuation;

    public ConsentFormLoadListener(CancellableContinuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onConsentFormLoadSuccess(ConsentForm consentForm) {
        ConsentFormLoaded loaded = new ConsentFormLoaded(new GoogleConsentForm(consentForm));
        CancellableContinuation continuation = this.continuation;

        // The isActive check skips resuming a continuation that was already cancelled or resumed.
        if (continuation.isActive()) {
            Result.Companion companion = Result.Companion;

            continuation.resumeWith(loaded);
        }
    }
}
