/*
 * Assembles the JSON payload describing the current app, device, session and user for a support
 * page request. Every getter simply forwards to the component passed in. createJson reads those
 * values, casting each dependency to its concrete implementation. It adds the segment from
 * RemoteConfigStore and the firebaseUID preference from ServiceLocator.
 */
package pellevan.saykit.core;

import com.google.gson.JsonObject;

import pellevan.shared.common.AppInfo;
import pellevan.shared.common.CurrentDateTime;
import pellevan.shared.platform.info.SystemInfoProvider;

public final class SupportPageJsonFactory implements SupportPageDependencies {
    public final SupportPageDependencies delegate;

    public SupportPageJsonFactory(AppComponent3 provider) {
this.delegate = provider;
    }

    @Override
    public final Logger getLogger() {
return this.delegate.getLogger();
    }

    @Override
    public final AppInfo getAppInfo() {
return this.delegate.getAppInfo();
    }

    @Override
    public final AppKey getAppKey() {
return this.delegate.getAppKey();
    }

    @Override
    public final CurrentDateTime getCurrentDateTime() {
return this.delegate.getCurrentDateTime();
    }

    @Override
    public final SystemInfoProvider getSystemInfoProvider() {
return this.delegate.getSystemInfoProvider();
    }

    @Override
    public final DeviceId getHttpClient() {
return this.delegate.getHttpClient();
    }

    @Override
    public final InstallId getIdentifiers() {
return this.delegate.getIdentifiers();
    }

    @Override
    public final SdkInfo getVersionInfo() {
return this.delegate.getVersionInfo();
    }

    @Override
    public final LanguageManager getLocalization() {
return this.delegate.getLocalization();
    }

    @Override
    public final SessionInfo getSessionInfo() {
return this.delegate.getSessionInfo();
    }

    @Override
    public final ExperimentDeviceId getDeviceIds() {
return this.delegate.getDeviceIds();
    }

    /**
     * Fixed keys are always written. client_time, edid, extra and firebaseUserId appear only when
     * their value is non-null, so a request with no extra info omits extra entirely instead of
     * writing null.
     */
    public final String createJson(String requestId, String additionalInfo) {
((LogSink) getLogger()).write("[SupportPageJsonFactory][create] requestId=" + requestId + ", extra=" + additionalInfo);
JsonObject result = new JsonObject();
// Each cast below requires the delegate to return that implementation type or a subclass;
// otherwise ClassCastException ends the call before anything is returned.
result.addProperty("app", ((StringAppKey) this.delegate.getAppKey()).value);
result.addProperty("device_id", ((DeviceIdImpl) this.delegate.getHttpClient()).id);
result.addProperty("device_name", this.delegate.getSystemInfoProvider().getDeviceName());
result.addProperty("device_os", this.delegate.getSystemInfoProvider().getOs());
result.addProperty("idfa", ((InstallIdImpl) this.delegate.getIdentifiers()).getValue());
result.addProperty("lng", ((LanguageHolder) this.delegate.getLocalization()).state.language.getValue());
result.addProperty("requestId", requestId);
result.addProperty("saykit", Integer.valueOf(((VersionInfo) this.delegate.getVersionInfo()).sayKitVersion));
// The segment comes from the global remote config rather than the delegate, so it reflects
// whatever config RemoteConfigStore holds at call time.
result.addProperty("segment", Integer.valueOf(RemoteConfigStore.INSTANCE.getConfig().params.getSegment()));
result.addProperty("session", ((SessionInfoImpl) this.delegate.getSessionInfo()).getSessionId());
result.addProperty("version", this.delegate.getAppInfo().getVersion().getName());
String valueWithTimezone = this.delegate.getCurrentDateTime().getValueWithTimezone();
if (valueWithTimezone != null) {
    result.addProperty("client_time", valueWithTimezone);
}
String str = ((ExperimentDeviceIdImpl) this.delegate.getDeviceIds()).id;
if (str != null) {
    result.addProperty("edid", str);
}
if (additionalInfo != null) {
    result.addProperty("extra", additionalInfo);
}
// The preference is read on each call, so a UID set after this object was built still appears in
// later payloads.
StringPreference firebaseUserIdPreference = ServiceLocator.firebaseUID.getValue();
String str2 = firebaseUserIdPreference.value;
((LogSink) getLogger()).log("[FirebaseUID][get] firebaseUID=" + str2);
if (str2 != null) {
    result.addProperty("firebaseUserId", str2);
}
return result.toString();
    }
}
