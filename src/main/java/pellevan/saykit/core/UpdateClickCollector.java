/*
 * Handles each update-popup click emitted by a flow. It logs and tracks the click, then builds
 * store links for the app's package and tries to open the first link through the SDK config. Only
 * when that returns false does it pass the second link to the update service.
 */
package pellevan.saykit.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class UpdateClickCollector implements FlowCollector {
    public final AppUpdateManager owner;

    public UpdateClickCollector(AppUpdateManager owner) {
        this.owner = owner;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        AppUpdateManager updateOwner = this.owner;
        ((LogSink) updateOwner.host.getLogger()).log("[AppUpdateManager][onUpdateClick]");
        // Tracks the click event, with zeros and nulls filling the remaining analytics arguments.
        updateOwner.host.getAnalytics().track("sk_app_update_popup_click", 0, 0, 0, null, null, null);
        StoreLinks storeLinks = (StoreLinks) updateOwner.host.getStoreLinks();
        KeyValuePair buildStoreLinks = storeLinks.buildStoreLinks(storeLinks.getAppInfo().getPackageName());
        SdkConfig sdkConfig = updateOwner.host.getSdkConfig();
        String key = buildStoreLinks.key;
        // Opening the store page directly takes precedence over the update flow
        if (((ExternalBrowserOpener) sdkConfig).openUrl(key)) {
            return Unit.INSTANCE;
        }
        UpdateServiceApi updateService = updateOwner.host.getUpdateService();
        // The value half of the link pair is the fallback target handed to the update service.
        String fallback = buildStoreLinks.value;
        // Whatever start returns, including a suspension marker, becomes the result of emit.
        return updateService.start(fallback, continuation);
    }
}
