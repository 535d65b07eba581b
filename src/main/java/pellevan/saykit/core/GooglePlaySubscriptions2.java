/*
 * Forwards logger, app info and SDK config to the wrapped component, and opens the Google Play
 * subscription management page. openSubscriptionCenter logs the request and stops if the product
 * id is null. Otherwise it builds an https URL on play.google.com under
 * store/account/subscriptions, with the app's package name and the product id as query parameters,
 * and passes it to the SDK config's URL opener. Although it takes a Continuation, it never
 * suspends and returns Unit directly.
 */
package pellevan.saykit.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import okhttp3.HttpUrl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pellevan.shared.common.AppInfo;

public final class GooglePlaySubscriptions2 implements GooglePlaySubscriptions, GooglePlaySubscriptionsDependencies {

    @NotNull
    public final GooglePlaySubscriptionsDependencies delegate;

    public GooglePlaySubscriptions2(@NotNull AppComponent3 appComponent) {
        this.delegate = appComponent;
    }

    @Override
    @NotNull
    public Logger getLogger() {
        return this.delegate.getLogger();
    }

    @Override
    @NotNull
    public AppInfo getAppInfo() {
        return this.delegate.getAppInfo();
    }

    @Override
    @NotNull
    public SdkConfig getSdkConfig() {
        return this.delegate.getSdkConfig();
    }

    @Nullable
    public Object openSubscriptionCenter(@Nullable String productId, @NotNull Continuation<? super Unit> continuation) {
        Logger logger = this.delegate.getLogger();
        String message = "[GooglePlaySubscriptions][open] productId=" + productId;
        ((LogSink) logger).log(message);
        // A null product id is logged but opens nothing.
        if (productId == null) {
            return Unit.INSTANCE;
        }
        // HttpUrl.Builder percent-encodes query values, so characters such as spaces or & in the
        // package name or product id cannot break the URL.
        HttpUrl.Builder builder = new HttpUrl.Builder().scheme("https").host("play.google.com").addPathSegment("store").addPathSegment("account").addPathSegment("subscriptions").addQueryParameter("package", this.delegate.getAppInfo().getPackageName());
        String url = builder.addQueryParameter("", productId).build().toString();
        ((ExternalBrowserOpener) this.delegate.getSdkConfig()).openUrl(url);
        return Unit.INSTANCE;
    }
}
