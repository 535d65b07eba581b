/*
 * Tells whether a throwable or anything in its cause chain is a network failure, walking the chain
 * from ThrowableSequences and stopping at the first match.
 */
package pellevan.saykit.core;

import android.net.http.NetworkException;
import android.os.Build;

import com.google.net.cronet.okhttptransport.CronetTimeoutException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Iterator;

import javax.net.ssl.SSLHandshakeException;

public abstract class ThrowableUtils {
    public static final boolean isNetworkError(Throwable th) {
        Iterator it = ThrowableSequences.causeChain(th).iterator();
        while (it.hasNext()) {
            Throwable cause = (Throwable) it.next();
            // Matches unknown-host, socket-timeout, TLS handshake and connection failures, plus
            // Cronet timeout and network exceptions. The platform NetworkException is tested only
            // when SDK_INT is at least 34. For example, an exception whose cause is
            // UnknownHostException returns true.
            if ((cause instanceof UnknownHostException) || (cause instanceof SocketTimeoutException) || (cause instanceof SSLHandshakeException) || (cause instanceof ConnectException) || ((Build.VERSION.SDK_INT >= 34 && (cause instanceof NetworkException)) || (cause instanceof CronetTimeoutException) || (cause instanceof org.chromium.net.NetworkException))) {
                return true;
            }
        }
        return false;
    }
}
