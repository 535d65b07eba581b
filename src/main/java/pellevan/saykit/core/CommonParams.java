/*
 * Builds the JSON string of common request parameters. build reads the first-start flag, then
 * fillParams pulls device, identity, locale, memory, playtime, version and session values from the
 * locator into one object, and fillHash nests the caller's map under "hash". Most string values
 * are added only when non-null, so an absent value gives a missing key rather than a JSON null.
 * Each call builds a fresh JsonObject, so calls share no state except the playtime counter, which
 * is updated under its own lock. The remaining methods forward each lookup to the wrapped locator.
 */
package pellevan.saykit.core;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.time.Duration;

import pellevan.shared.common.AppInfo;
import pellevan.shared.common.CurrentDateTime;
import pellevan.shared.platform.info.SystemInfoProvider;
import pellevan.shared.util.AnyKt;

public final class CommonParams implements CommonParamsProvider, ServiceLocator4 {
    public final ServiceLocator4 locator;

    public CommonParams(AppComponent3 appComponent) {
        this.locator = appComponent;
    }

    /**
     * Copies only the entries with non-null values. Keys and values must be Strings, or the casts
     * throw ClassCastException; for example {a=1, b=null} yields {"a":"1"}.
     */
    public static final Unit fillHash(Map hash, JsonObject hashObject) {
        for (Map.Entry entry : (Set<Map.Entry>) hash.entrySet()) {
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            if (value != null) {
                hashObject.addProperty(key, value);
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * Fills the given object in place and returns Unit so it can run as the body of the Function1
     * in build.
     */
    public static final Unit fillParams(CommonParams params, boolean isFirstStart, Map hash, JsonObject it) {
        String clientTime = params.locator.getCurrentDateTime().getValueWithTimezone();
        if (clientTime != null) {
            it.addProperty("client_time", clientTime);
        }
        // Several services from the locator are cast to a concrete class so a field can be read
        // directly, here and at the similar casts below. Any other implementation makes the cast
        // throw ClassCastException and aborts the whole build.
        String deviceId = ((DeviceIdImpl) params.locator.getHttpClient()).id;
        if (deviceId != null) {
            it.addProperty("device_id", deviceId);
        }
        String deviceName = params.locator.getSystemInfoProvider().getDeviceName();
        if (deviceName != null) {
            it.addProperty("device_name", deviceName);
        }
        String osVersion = params.locator.getSystemInfoProvider().getOs();
        if (osVersion != null) {
            it.addProperty("device_os", osVersion);
        }
        String edid = ((ExperimentDeviceIdImpl) params.locator.getDeviceIds()).id;
        if (edid != null) {
            it.addProperty("edid", edid);
        }
        // first_start is always present, as either true or false.
        it.addProperty("first_start", Boolean.valueOf(isFirstStart));
        // graphics_memory is always written as 0.
        it.addProperty("graphics_memory", Integer.valueOf(0));
        String idfa = ((InstallIdImpl) params.locator.getIdentifiers()).idfa;
        if (idfa != null) {
            it.addProperty("idfa", idfa);
        }
        // The language value is read from its state at call time, so each build reflects the
        // current language.
        String languageCode = ((LanguageHolder) params.locator.getLocalization()).state.language.getValue();
        if (languageCode != null) {
            it.addProperty("lng", languageCode);
        }
        // Integer-divides the provider's total by 1048576 (1024*1024) before casting to int; for
        // example 3221225472 becomes 3072.
        it.addProperty("memory", Integer.valueOf((int) (((RamInfoHelperImpl) params.locator.getNavigation()).component.getRamInfoProvider().getInfo().getTotal() / 1048576L)));
        PlaytimeCounterImpl playtimeCounter = (PlaytimeCounterImpl) params.locator.getPowerManager();
        long elapsed;
        // update and getElapsedSeconds run under the counter's lock, so a concurrent caller cannot
        // update it between the two calls and skew the reading.
        synchronized (playtimeCounter) {
            playtimeCounter.update();
            elapsed = playtimeCounter.getElapsedSeconds();
        }
        it.addProperty("ptime", Long.valueOf(elapsed));
        String saykitVersion = AnyKt.getAsString(((VersionInfo) params.locator.getVersionInfo()).sayKitVersion);
        if (saykitVersion != null) {
            it.addProperty("saykit", saykitVersion);
        }
        String sessionId = ((SessionInfoImpl) params.locator.getSessionInfo()).getSessionId();
        if (sessionId != null) {
            it.addProperty("session_id", sessionId);
        }
        it.addProperty("", Integer.valueOf(1));
        String version = params.locator.getAppInfo().getVersion().getName();
        if (version != null) {
            it.addProperty("version", version);
        }
        // install_referrer is sent only on first start, and only when a referrer is known.
        if (isFirstStart) {
            String sourceName = ((InstallReferrerImpl) params.locator.getAdsRegistry()).installReferrer;
            if (sourceName != null) {
                it.addProperty("install_referrer", sourceName);
            }
        }
        Function1 hashFiller = (Function1<JsonObject, Unit>) hashObject -> fillHash(hash, hashObject);
        JsonObject hashBuilder = new JsonObject();
        hashFiller.invoke(hashBuilder);
        // An empty or all-null hash map leaves out the "hash" key entirely instead of adding {}.
        if (hashBuilder.size() != 0) {
            it.add("hash", hashBuilder);
        }
        return Unit.INSTANCE;
    }

    /**
     * Returns the compact JSON text. The first-start flag is read once before filling, so the
     * whole object sees one value.
     */
    public final String build(Map hash) {
        boolean firstStart = ((LaunchState) locator.getNetwork()).firstStart;
        Function1 paramsFiller = (Function1<JsonObject, Unit>) it -> fillParams(this, firstStart, hash, it);
        JsonObject params = new JsonObject();
        paramsFiller.invoke(params);
        return params.toString();
    }

    @Override
    public final RamInfoSource getNavigation() {
        return locator.getNavigation();
    }

    @Override
    public final InstallReferrerSource getAdsRegistry() {
        return locator.getAdsRegistry();
    }

    @Override
    public final AppInfo getAppInfo() {
        return locator.getAppInfo();
    }

    @Override
    public final CurrentDateTime getCurrentDateTime() {
        return locator.getCurrentDateTime();
    }

    @Override
    public final SystemInfoProvider getSystemInfoProvider() {
        return locator.getSystemInfoProvider();
    }

    @Override
    public final AdManager3 getNetwork() {
        return locator.getNetwork();
    }

    @Override
    public final DeviceId getHttpClient() {
        return locator.getHttpClient();
    }

    @Override
    public final InstallId getIdentifiers() {
        return locator.getIdentifiers();
    }

    @Override
    public final SdkInfo getVersionInfo() {
        return locator.getVersionInfo();
    }

    @Override
    public final PlaytimeCounter getPowerManager() {
        return locator.getPowerManager();
    }

    @Override
    public final LanguageManager getLocalization() {
        return locator.getLocalization();
    }

    @Override
    public final SessionInfo getSessionInfo() {
        return locator.getSessionInfo();
    }

    @Override
    public final ExperimentDeviceId getDeviceIds() {
        return locator.getDeviceIds();
    }
}
