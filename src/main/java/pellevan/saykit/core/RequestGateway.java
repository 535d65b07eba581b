/*
 * Runs network requests on the component's coroutine context and forwards every dependency getter
 * to the app component it wraps. requestWithMap and requestWithData each suspend through
 * withContext. They switch to the lazily created context of the DispatcherHolder and run a request
 * block that receives this gateway. Through these getters the block can reach billing, app
 * version, locale, identity values, Gson, network info, the session tracker and the hook.
 */
package pellevan.saykit.core;

import com.google.gson.Gson;

import java.util.Map;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.BuildersKt;

import pellevan.shared.platform.CurrentDuration;

public final class RequestGateway implements RequestApi, RequestSource {
    /**
     * The app component, seen through its RequestSource type; every getter below delegates to it.
     */
    public final RequestSource delegate;

    public RequestGateway(AppComponent3 appComponent) {
        this.delegate = appComponent;
    }

    @Override
    public final BillingManager getBillingManager() {
        return this.delegate.getBillingManager();
    }

    @Override
    public final AppVersionWithSegment getAppVersion() {
        return this.delegate.getAppVersion();
    }

    @Override
    public final SystemLanguageProvider getLocale() {
        return this.delegate.getLocale();
    }

    @Override
    public final CoroutineContexts getDispatchers() {
        return this.delegate.getDispatchers();
    }

    public final Object requestWithMap(Map map, MapRequestContinuation continuation) {
        // Switches to the shared context before running the block; the cast requires
        // getDispatchers to return a DispatcherHolder, or a ClassCastException is thrown.
        return BuildersKt.withContext((CoroutineContext) ((DispatcherHolder) delegate.getDispatchers()).context.getValue(), new RequestWithMapBlock(this, map, null), continuation);
    }

    public final Object requestWithData(String str, Map map, DataRequestContinuation continuation) {
        // Works like requestWithMap, but passes a string to the block along with the map.
        return BuildersKt.withContext((CoroutineContext) ((DispatcherHolder) this.delegate.getDispatchers()).context.getValue(), new RequestWithDataBlock(this, str, map, null), continuation);
    }

    @Override
    public final AppKey getAppKey() {
        return this.delegate.getAppKey();
    }

    @Override
    public final CurrentDuration getCurrentDuration() {
        return this.delegate.getCurrentDuration();
    }

    @Override
    public final DeviceId getDeviceId() {
        return this.delegate.getDeviceId();
    }

    @Override
    public final Gson getGson() {
        return this.delegate.getGson();
    }

    @Override
    public final InstallId getInstallId() {
        return this.delegate.getInstallId();
    }

    @Override
    public final SdkInfo getSdkInfo() {
        return this.delegate.getSdkInfo();
    }

    @Override
    public final NetworkInfo getNetworkInfo() {
        return this.delegate.getNetworkInfo();
    }

    @Override
    public final SessionTracker getSessionTracker() {
        return this.delegate.getSessionTracker();
    }

    @Override
    public final LanguageManager getLanguageManager() {
        return this.delegate.getLanguageManager();
    }

    @Override
    public final Hook getHook() {
        return this.delegate.getHook();
    }
}
