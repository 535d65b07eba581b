/*
 * Reports a bid once. When the bid flag in the current debug settings is enabled and nothing has
 * been consumed yet, handleBid reads a nested string from the bid payload, logs it, reports it to
 * analytics and marks the handler consumed. Each missing or empty step ends the call through
 * logError, which logs and reports only the first error for the object's lifetime. The logger,
 * analytics and debug settings are forwarded from the service source.
 */
package pellevan.saykit.core;

import org.json.JSONObject;

public final class MessageHandler implements LayoutProvider, MessageSource {
    /**
     * Set by the first successful report; every later handleBid call then returns at once.
     */
    public boolean consumed;
    public final MessageSource delegate;
    /**
     * Latched on the first error, so repeated failures add no further log lines or analytics
     * events.
     */
    public boolean errorLogged;

    public MessageHandler(ServiceSource serviceSource) {
        this.delegate = serviceSource;
    }

    @Override
    public final Logger getLogger() {
        return this.delegate.getLogger();
    }

    @Override
    public final Analytics getAnalytics() {
        return this.delegate.getAnalytics();
    }

    @Override
    public final DebugSettings getDebugSettings() {
        return this.delegate.getDebugSettings();
    }

    public final void logError(String str) {
        if (this.errorLogged) {
            return;
        }
        this.errorLogged = true;
        Logger logger = this.delegate.getLogger();
        String message = StringDecoder.decode(new byte[]{}, 220) + str;
        ((LogSink) logger).log(message);
        this.delegate.getAnalytics().track(StringDecoder.decode(new byte[]{}, 10), 0, 0, 0, str, null, null);
    }

    public final void handleBid(BidData bidData) {
        try {
            ((ConfigProvider) this.delegate.getDebugSettings()).getClass();
            // The flag is read from the global DebugSettingsHolder.current, not from the settings
            // instance fetched just above.
            if (!FlagChecker.isEnabled(DebugSettingsHolder.current.flags.getBidEnabled()) || this.consumed) {
                return;
            }
            JSONObject bidMetadata = bidData.getPayload();
            if (bidMetadata == null) {
                logError(StringDecoder.decode(new byte[]{}, 112));
                return;
            }
            // optJSONObject returns null for a missing or non-object entry, so that case is logged
            // as an error instead of throwing.
            JSONObject optJSONObject = bidMetadata.optJSONObject(StringDecoder.decode(new byte[]{}, 36));
            if (optJSONObject == null) {
                logError(StringDecoder.decode(new byte[]{}, 235));
                return;
            }
            // A JSONException from getString is caught below and propagates unchanged.
            String string = optJSONObject.has(StringDecoder.decode(new byte[]{}, 39))
                    ? optJSONObject.getString(StringDecoder.decode(new byte[]{}, 244))
                    : null;
            if (string == null) {
                logError(StringDecoder.decode(new byte[]{}, 40));
                return;
            }
            // An empty string counts as a failure and leaves consumed false, so a later call can
            // still succeed.
            if (string.length() == 0) {
                logError(StringDecoder.decode(new byte[]{}, 179));
                return;
            }
            // consumed is set before logging and reporting, so the handler stays consumed even if
            // either of those throws.
            this.consumed = true;
            Logger logger = this.delegate.getLogger();
            String message = StringDecoder.decode(new byte[]{}, 177) + string;
            ((LogSink) logger).log(message);
            this.delegate.getAnalytics().track(StringDecoder.decode(new byte[]{}, 147), 0, 0, 0, string, null, null);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows checked exceptions (e.g. JSONException) without wrapping them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable leaves as-is and no value is
        // ever returned.
        throw (T) thrown;
    }
}
