/*
 * Reports the first URL opened through the browser InstrumentationHook during each ad session,
 * gated by the browserReporting remote flag. installInstrumentation registers the hook at most
 * once, startSession records the ad type and info, and endSession clears them. The hook calls
 * onUrlOpened, which calls reportUrl, which sends one analytics event and marks the session
 * reported. The flag is read from RemoteSettings.current on each call, so turning it off stops new
 * sessions and reports without removing the hook.
 */
package pellevan.saykit.core;

import com.google.gson.JsonObject;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;

import pellevan.saykit.feature.browser.InstrumentationHook;

public final class NavigationTracker implements NavigationTracking, ClientContext {
    public final ClientContext context;
    /**
     * Set by the first installInstrumentation call even when the flag is off at that moment, so
     * later calls never install the hook.
     */
    public boolean installed;
    /**
     * Non-null between startSession and endSession; reportUrl sends nothing while it is null.
     */
    public AdSession session;
    /**
     * True once the current session has sent its event; both startSession and endSession reset it
     * to false.
     */
    public boolean reported;

    public NavigationTracker(AppComponent3 context) {
        this.context = context;
    }

    public static final Unit onUrlOpened(NavigationTracker tracker, String url) {
        if (FlagChecker.isEnabled(RemoteSettings.current.features.browserReporting())) {
            tracker.reportUrl(url);
        }
        return Unit.INSTANCE;
    }

    @Override
    public DebugSettings getDebugSettings() {
        return this.context.getDebugSettings();
    }

    @Override
    public Analytics getAnalytics() {
        return this.context.getAnalytics();
    }

    @Override
    public Logger getLogger() {
        return this.context.getLogger();
    }

    @Override
    public void installInstrumentation() {
        if (!this.installed) {
            this.installed = true;
            if (FlagChecker.isEnabled(RemoteSettings.current.features.browserReporting())) {
                Logger logger = this.context.getLogger();
                String message = StringDecoder.decode(new byte[]{}, 185);
                ((LoggerImpl) logger).log(message);
                // The lambda captures this tracker, and each opened URL goes through onUrlOpened,
                // which checks the flag again.
                InstrumentationHook.INSTANCE.install(url -> onUrlOpened(this, url));
                return;
            }
        }
    }

    @Override
    public void startSession(AdType adType, AdInfo2 adInfo) {
        if (!FlagChecker.isEnabled(RemoteSettings.current.features.browserReporting())) {
            return;
        }
        Logger logger = this.context.getLogger();
        String prefix = StringDecoder.decode(new byte[]{}, 174);
        String separator = StringDecoder.decode(new byte[]{}, 100);
        String message = prefix + adType + separator + adInfo;
        ((LoggerImpl) logger).log(message);
        // A new session replaces any previous one without an endSession call, and its reported
        // flag starts false.
        this.session = new AdSession(adType, adInfo);
        this.reported = false;
    }

    @Override
    public void endSession() {
        if (!FlagChecker.isEnabled(RemoteSettings.current.features.browserReporting())) {
            return;
        }
        Logger logger = this.context.getLogger();
        String message = StringDecoder.decode(new byte[]{}, 43);
        ((LoggerImpl) logger).log(message);
        this.session = null;
        this.reported = false;
    }

    public final void reportUrl(String url) {
        Logger logger = this.context.getLogger();
        String message = StringDecoder.decode(new byte[]{}, 144) + url;
        ((LoggerImpl) logger).log(message);
        AdSession current = this.session;
        // Logging happens before this check, so every URL is logged even when nothing is sent, for
        // example the second URL of a session.
        if (current == null || this.reported) {
            return;
        }
        this.reported = true;
        int ordinal = current.adType.ordinal();
        String eventName;
        // Ordinals 0 and 1 pick the two event names. Any further AdType constant throws
        // NoWhenBranchMatchedException, so adding one needs a new branch here.
        if (ordinal != 0) {
            if (ordinal != 1) {
                throw new NoWhenBranchMatchedException();
            }
            eventName = StringDecoder.decode(new byte[]{}, 11);
        } else {
            eventName = StringDecoder.decode(new byte[]{}, 86);
        }
        JsonObject params = new JsonObject();
        params.addProperty(StringDecoder.decode(new byte[]{}, 15), url);
        String params2 = params.toString();
        // The ad info is serialized to JSON text and the url object to text; the other arguments
        // are null, false or zero.
        Analytics.sendEvent(this.context.getAnalytics(), eventName, null, false, null, null, null, 0L, 0L, 0L, JsonConverter.convert(current.adInfo).toString(), params2, null, 6654);
    }
}
