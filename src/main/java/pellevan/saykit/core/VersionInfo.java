/*
 * Reads the SayKit version from the manifest parameters once, at construction, and returns it as
 * the version code. A missing value throws IllegalArgumentException, so the object cannot be built
 * without a version.
 */
package pellevan.saykit.core;

public final class VersionInfo implements SdkInfo {
    public final int sayKitVersion;

    public VersionInfo(AppComponent3 appComponent) {
        Number sayKitVersion = appComponent.manifest.getManifestParameters().getSayKitVersion();
        if (sayKitVersion != null) {
            this.sayKitVersion = sayKitVersion.intValue();
            return;
        }
        throw new IllegalArgumentException("Failed to get SayKit version");
    }

    public final int getVersionCode() {
        return sayKitVersion;
    }
}
