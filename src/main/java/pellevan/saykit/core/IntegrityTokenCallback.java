/*
 * Receives a Play Integrity StandardIntegrityTokenProvider and resumes the waiting coroutine
 * continuation with it as a successful result.
 */
package pellevan.saykit.core;

import com.google.android.play.core.integrity.StandardIntegrityManager;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CancellableContinuationImpl;

public final class IntegrityTokenCallback implements Function1 {
    public final CancellableContinuationImpl continuation;

    public IntegrityTokenCallback(CancellableContinuationImpl continuation) {
        this.continuation = continuation;
    }

    @Override
    public Object invoke(Object p) {
        StandardIntegrityManager.StandardIntegrityTokenProvider provider =
            (StandardIntegrityManager.StandardIntegrityTokenProvider) p;
        CancellableContinuationImpl cont = this.continuation;
        Result.Companion companion = Result.Companion;
        // Resumes with no isActive check; a continuation can be resumed only once, so this
        // callback must not fire twice.
        cont.resumeWith(provider);
        return Unit.INSTANCE;
    }
}
