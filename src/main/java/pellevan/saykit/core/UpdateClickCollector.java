package pellevan.saykit.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class UpdateClickCollector implements FlowCollector {
    public final UpdateOwner owner;

    public UpdateClickCollector(UpdateOwner owner) {
        this.owner = owner;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        UpdateOwner updateOwner = this.owner;
        ((DefaultLogger) updateOwner.host.getLogger()).log("[AppUpdateManager][onUpdateClick]");
        Analytics.track$default(updateOwner.host.getAnalytics(), "sk_app_update_popup_click", 0, 0, 0, null, null, 1022);
        StoreLinks storeLinks = (StoreLinks) updateOwner.host.getStoreLinks();
        KeyValuePair buildStoreLinks = storeLinks.buildStoreLinks(storeLinks.dependencies.getAppInfo().getPackageName());
        AppServicesHolder appServices = (AppServicesHolder) updateOwner.host.getAppServices();
        SdkConfig sdkConfig = appServices.services.getSdkConfig();
        String key = buildStoreLinks.key;
        // Opening the store page directly takes precedence over the update flow
        if (((SdkConfigImpl) sdkConfig).openUrl(key)) {
            return Unit.INSTANCE;
        }
        UpdateService updateService = appServices.services.getUpdateService();
        String fallback = buildStoreLinks.value;
        return ((UpdateServiceApi) updateService).start(fallback, continuation);
    }
}
