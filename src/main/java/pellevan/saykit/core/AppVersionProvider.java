/*
 * Builds the app version name, adding the remote-config segment when one is set, and passes app
 * info through from its delegate.
 */
package pellevan.saykit.core;

import pellevan.shared.common.AppInfo;

public final class AppVersionProvider implements AppVersionSource, HasAppInfo {
    public final HasAppInfo delegate;

    public AppVersionProvider(HasAppInfo serviceContainer) {
        this.delegate = serviceContainer;
    }

    public final String getVersionName() {
        int segmentIndex = RemoteConfigStore.INSTANCE.getConfig().params.getSegment();
        HasAppInfo appInfoProvider2 = this.delegate;
        // Segment 0 leaves the name as it is. Any other segment is added after a dot, so version
        // "1.4" with segment 3 becomes "1.4.3".
        if (segmentIndex == 0) {
            return appInfoProvider2.getAppInfo().getVersion().getName();
        }
        return appInfoProvider2.getAppInfo().getVersion().getName() + "." + segmentIndex;
    }

    /** The app's version name with the analytics segment, as `SayKit.Version.App.Name` asks for it. */
    public final String fullName() {
        return getVersionName();
    }

    @Override
    public final AppInfo getAppInfo() {
        return this.delegate.getAppInfo();
    }
}
