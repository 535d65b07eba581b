/*
 * Builds the HTTPS config URL from a fixed host, a config path segment, the app key, and a random
 * query value named _, then passes the finished URL through ServerHost.redirect. The app key and
 * account store come from the service graph.
 */
package pellevan.saykit.core;

import kotlin.random.Random;

import okhttp3.HttpUrl;

import pellevan.shared.util.AnyKt;

public final class HttpUrlProvider implements ConfigUrlProvider, AppKeyProvider {
    public final AppKeyProvider source;

    public HttpUrlProvider(ServiceGraph source) {
        this.source = source;
    }

    @Override
    public AccountStore getAccountStore() {
        return source.getAccountStore();
    }

    public HttpUrl buildConfigUrl() {
        HttpUrl.Builder builder = new HttpUrl.Builder()
                .scheme("https")
                .host("app.vendor.example")
                .addPathSegment("config")
                .addPathSegment(((StringAppKey) getAppKey()).value);
        ((DefaultAccountStore) getAccountStore()).getClass();
        return ServerHost.redirect(builder
                .addQueryParameter("_", AnyKt.getAsString(Random.Default.nextInt(100000000, 900000000)))
                .build());
    }

    @Override
    public AppKey getAppKey() {
        return source.getAppKey();
    }
}
