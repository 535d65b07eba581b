package pellevan.saykit.core;

import pellevan.shared.common.AppInfo;

public final class AppVersionProvider implements AppVersionSource, AppInfoProvider2 {
    public final AppInfoProvider2 delegate;

    public AppVersionProvider(ServiceContainer serviceContainer) {
        this.delegate = serviceContainer;
    }

    public final String getVersionName() {
        int segmentIndex = RemoteConfigStore.getConfig().params.getSegment();
        AppInfoProvider2 appInfoProvider2 = this.delegate;
        if (segmentIndex == 0) {
            return appInfoProvider2.getAppInfo().getVersion().getName();
        }
        return appInfoProvider2.getAppInfo().getVersion().getName() + "." + segmentIndex;
    }

    @Override
    public final DebugSettings getDebugSettings() {
        return this.delegate.getDebugSettings();
    }

    @Override
    public final AppInfo getAppInfo() {
        return this.delegate.getAppInfo();
    }
}
