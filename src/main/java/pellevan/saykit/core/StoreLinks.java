/*
 * Builds a pair of store links for a package and forwards app info requests to the component it
 * wraps.
 */
package pellevan.saykit.core;

import pellevan.shared.common.AppInfo;

public final class StoreLinks implements StoreLinksProvider, HasAppInfo {
    public final HasAppInfo appInfoProvider;

    public StoreLinks(final AppComponent3 component) {
        this.appInfoProvider = component;
    }

    /**
     * The first value uses the store app's market scheme and the second the store's web page. The
     * package name is appended as is, with no encoding.
     */
    public final KeyValuePair buildStoreLinks(final String packageName) {
        return new KeyValuePair(
                "market://details?id=" + packageName,
                "https://play.google.com/store/apps/details?id=" + packageName
        );
    }

    @Override
    public AppInfo getAppInfo() {
        return this.appInfoProvider.getAppInfo();
    }

}
