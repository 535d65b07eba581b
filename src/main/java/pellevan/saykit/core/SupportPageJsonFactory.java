package pellevan.saykit.core;

import com.google.gson.JsonObject;

import pellevan.shared.common.AppInfo;
import pellevan.shared.common.CurrentDateTime;
import pellevan.shared.platform.info.SystemInfoProvider;

public final class SupportPageJsonFactory implements SupportPageDependencies, AppComponent22 {
    public final AppComponent22 delegate;

    public SupportPageJsonFactory(AppComponent3 provider) {
this.delegate = provider;
    }

    @Override
    public final Logger getLogger() {
return this.delegate.getLogger();
    }

    @Override
    public final FirebaseUidSource getFirebaseUidSource() {
return this.delegate.getFirebaseUidSource();
    }

    @Override
    public final AppInfo getAppInfo() {
return this.delegate.getAppInfo();
    }

    @Override
    public final Rewards getRewards() {
return this.delegate.getRewards();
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

    @Override
    public final DebugSettings getPreferences() {
return this.delegate.getPreferences();
    }

    public final String createJson(String requestId, String additionalInfo) {
((LogSink) getLogger()).write("[SupportPageJsonFactory][create] requestId=" + requestId + ", extra=" + additionalInfo);
JsonObject result = new JsonObject();
result.addProperty("app", ((AppKey2) this.delegate.getAppKey()).appId);
result.addProperty("device_id", ((DeviceIdHolder) this.delegate.getHttpClient()).id);
result.addProperty("device_name", this.delegate.getSystemInfoProvider().getDeviceName());
result.addProperty("device_os", this.delegate.getSystemInfoProvider().getOs());
result.addProperty("idfa", ((IdfaHolder) this.delegate.getIdentifiers()).value);
result.addProperty("lng", (String) ((LanguageHolder) this.delegate.getLocalization()).state.language.getValue());
result.addProperty("requestId", requestId);
result.addProperty("saykit", Integer.valueOf(((VersionInfo) this.delegate.getVersionInfo()).sayKitVersion));
result.addProperty("segment", Integer.valueOf(RemoteConfigStore.INSTANCE.getConfig().params.getSegment()));
result.addProperty("session", ((SessionIdProvider) this.delegate.getSessionInfo()).getId());
result.addProperty("version", this.delegate.getAppInfo().getVersion().getName());
String valueWithTimezone = this.delegate.getCurrentDateTime().getValueWithTimezone();
if (valueWithTimezone != null) {
    result.addProperty("client_time", valueWithTimezone);
}
String str = ((ExperimentDeviceIdHolder) this.delegate.getDeviceIds()).value;
if (str != null) {
    result.addProperty("edid", str);
}
if (additionalInfo != null) {
    result.addProperty("extra", additionalInfo);
}
FirebaseUidLogger firebaseUidLogger = (FirebaseUidLogger) this.delegate.getFirebaseUidSource();
StringPreference firebaseUserIdPreference = ((FirebaseUserState) firebaseUidLogger.firebaseUid.getNetwork()).firebaseUserId;
String str2 = firebaseUserIdPreference.value;
firebaseUidLogger.logFirebaseUid("get", str2);
if (str2 != null) {
    result.addProperty("firebaseUserId", str2);
}
RewardsImpl rewardsImpl = (RewardsImpl) this.delegate.getRewards();
String str3 = ((FirebaseUserState) rewardsImpl.store.getNetwork()).getStoredId();
if (str3 != null) {
    result.addProperty("", str3);
}
return result.toString();
    }
}
