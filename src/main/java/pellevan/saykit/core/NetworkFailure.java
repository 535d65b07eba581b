/*
 * Failure result carrying a message and a NetworkError; getThrowable returns that error as the
 * failure's cause.
 */
package pellevan.saykit.core;

import pellevan.saykit.util.NetworkError;

public final class NetworkFailure implements FailureResult {
    public final NetworkError error;
    public final String message;

    public NetworkFailure(String message, NetworkError error) {
        this.message = message;
        this.error = error;
    }

    @Override
    public final Throwable getThrowable() {
        return this.error;
    }
}
