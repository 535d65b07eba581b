/*
 * Creates a BannerViewModel for the lifecycle library. It reads seven services from the
 * ServiceLocator holders: banner state, placements, banner config, analytics, coroutine contexts,
 * banner events and screen info. It adds a SavedStateHandle built from the creation extras and
 * ignores the requested class.
 */
package pellevan.saykit.core;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

public final class BannerViewModelFactory implements ViewModelProvider.Factory {

    public BannerViewModelFactory() {
        ServiceLocator locator = ServiceLocator.INSTANCE;
    }

    @Override
    public final ViewModel create(Class modelClass, CreationExtras extras) {
        ServiceLocator locator = ServiceLocator.INSTANCE;
        BannerStateStore dep1 = (BannerStateStore) ServiceLocator.bannerStateStore.getValue();
        PlacementRegistry dep2 = (PlacementRegistry) ServiceLocator.placementRegistry.getValue();
        BannerConfigProvider dep3 = (BannerConfigProvider) ServiceLocator.bannerConfigProvider.getValue();
        Analytics dep4 = (Analytics) ServiceLocator.analytics.getValue();
        CoroutineContexts dep5 = (CoroutineContexts) ServiceLocator.coroutineContexts.getValue();
        BannerEventSource dep6 = (BannerEventSource) ServiceLocator.bannerEventSource.getValue();
        ScreenInfoProvider dep7 = (ScreenInfoProvider) ServiceLocator.screenInfoProvider.getValue();
        SavedStateHandle extraState = SavedStateHandleSupport.createSavedStateHandle(extras);

        return new BannerViewModel(dep1, dep2, dep3, dep4, dep5, dep6, dep7, extraState);
    }
}
