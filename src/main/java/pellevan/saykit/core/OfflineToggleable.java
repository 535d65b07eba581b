/*
 * An offline action that is available while the preference store reports no active cooldown under
 * COOLDOWN_KEY, and whose execute yields an OpenLink for AdOfflineConfig.TAG.
 */
package pellevan.saykit.core;

import kotlin.coroutines.Continuation;

public final class OfflineToggleable implements OfflineAction {
    public final OfflineAdController adController;

    public OfflineToggleable(OfflineAdController adController) {
        this.adController = adController;
    }

    @Override
    public boolean isAvailable() {
        return !((PreferenceStore) this.adController.services.getPreferenceStore()).isCooldownActive(PreferenceStore.COOLDOWN_KEY);
    }

    @Override
    public Object execute(Continuation continuation) {
        // Returns the result directly without suspending, so the continuation is never used.
        return new OpenLink(AdOfflineConfig.TAG);
    }
}
