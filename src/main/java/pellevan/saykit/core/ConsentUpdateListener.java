package pellevan.saykit.core;

import com.google.android.ump.ConsentInformation;

import kotlin.Result;

import kotlinx.coroutines.CancellableContinuationImpl;

public final class ConsentUpdateListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener {
    public final CancellableContinuationImpl continuation;

    public ConsentUpdateListener(CancellableContinuationImpl continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onConsentInfoUpdateSuccess() {
        CancellableContinuationImpl cancellableContinuation = this.continuation;
        if (cancellableContinuation.isActive()) {
            Result.Companion companion = Result.Companion;
            cancellableContinuation.resumeWith(Result.constructor_impl(null));
        }
    }
}
