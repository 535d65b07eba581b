/*
 * Flow collector for a boolean flag. Each emitted value switches the AdLoadController's
 * interstitial pool on or off. It then asks the controller to load the best ad again at its
 * current priority level.
 */
package pellevan.saykit.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class FlagCollector implements FlowCollector {
    public final AdLoadController controller;

    public FlagCollector(AdLoadController adLoadController) {
        this.controller = adLoadController;
    }

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object obj, Continuation continuation) {
        boolean booleanValue = ((Boolean) obj).booleanValue();
        AdLoadController adLoadController = this.controller;
        adLoadController.interstitialAdPool.enabled = booleanValue;
        adLoadController.loadBestAd(adLoadController.priorityLevel);
        return Unit.INSTANCE;
    }
}
