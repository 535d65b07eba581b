/*
 * Adapts a two-argument callback so it resumes a suspended coroutine with the first element of the
 * array argument; the string argument is ignored.
 */
package pellevan.saykit.core;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CancellableContinuationImpl;

public final class ResumeCallback implements Function2<String, Object[], Unit> {
    public final CancellableContinuationImpl<Object> continuation;

    public ResumeCallback(CancellableContinuationImpl<Object> cancellableContinuationImpl) {
this.continuation = cancellableContinuationImpl;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Unit invoke(String str, Object[] objArr) {
CancellableContinuationImpl<Object> cancellableContinuation = this.continuation;
// A null first element throws NullPointerException; the isActive check skips a continuation
// already completed or cancelled, so late or repeated calls do nothing.
Object obj = objArr[0];
if (obj != null) {
    if (cancellableContinuation.isActive()) {
        cancellableContinuation.resumeWith(obj);
    }
    return Unit.INSTANCE;
}
throw new NullPointerException();
    }
}
