/*
 * Opens URLs in an outside app through an ACTION_VIEW intent, taking context, logging, analytics
 * and error reporting from AppComponent3. Failures are logged, sent as an analytics event and
 * reported, then signalled by a false result rather than an exception.
 */
package pellevan.saykit.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import pellevan.saykit.platform.CrashReporter;
import pellevan.saykit.util.SayKitThrowable;

public final class ExternalBrowserOpener implements SdkConfig, OpenerDependencies {
    public final OpenerDependencies delegate;

    public ExternalBrowserOpener(AppComponent3 appComponent3) {
        this.delegate = appComponent3;
    }

    @Override
    public final Logger getLogger() {
        return this.delegate.getLogger();
    }

    /**
     * Returns true once startActivity returns without throwing; that does not confirm any page
     * actually loaded.
     */
    public final boolean openUrl(String str) {
        String message = "[ExternalBrowser][open] url=" + str;
        ((LogSink) this.delegate.getLogger()).log(message);
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
            // FLAG_ACTIVITY_NEW_TASK, needed when starting from a non-activity context
            intent.addFlags(268435456);
            this.delegate.getContext().startActivity(intent);
            return true;
        } catch (Throwable th) {
            ((LogSink) this.delegate.getLogger()).error(message, th);
            // The event carries both the log message and the exception's own message.
            this.delegate.getAnalytics().logEvent("sk_exception", 0, 0, 0, message, th.getMessage(), null);
            ((CrashReporter) this.delegate.getErrorReporter()).report(new SayKitThrowable(th, message));
            return false;
        }
    }

    @Override
    public final Analytics getAnalytics() {
        return this.delegate.getAnalytics();
    }

    @Override
    public final ErrorLoggerProvider getErrorReporter() {
        return this.delegate.getErrorReporter();
    }

    @Override
    public final Context getContext() {
        return this.delegate.getContext();
    }
}
