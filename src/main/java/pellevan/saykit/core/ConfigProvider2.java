/*
 * Forwards remote config and ad manager lookups unchanged to the service graph passed in, exposing
 * them through both ConfigSource and DataProvider.
 */
package pellevan.saykit.core;

public final class ConfigProvider2 implements ConfigSource, DataProvider {
    public final DataProvider source;

    public ConfigProvider2(ServiceGraph source) {
        this.source = source;
    }

    @Override
    public DebugSettings getRemoteConfig() {
        return source.getRemoteConfig();
    }

    @Override
    public AdManager3 getAdManager() {
        return source.getAdManager();
    }
}
