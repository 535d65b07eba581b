package pellevan.saykit.core;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.UserMessagingPlatform;

import kotlin.Result;

import kotlinx.coroutines.CancellableContinuationImpl;

public final class ConsentFormLoadListener implements UserMessagingPlatform.OnConsentFormLoadSuccessListener {
    public final CancellableContinuationImpl continuation;

    public ConsentFormLoadListener(CancellableContinuationImpl continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onConsentFormLoadSuccess(ConsentForm consentForm) {
        ConsentFormLoaded loaded = new ConsentFormLoaded(new GoogleConsentForm(consentForm));
        CancellableContinuationImpl continuation = this.continuation;

        if (continuation.isActive()) {
            Result.Companion companion = Result.Companion;

            continuation.resumeWith(Result.constructor_impl(loaded));
        }
    }
}
