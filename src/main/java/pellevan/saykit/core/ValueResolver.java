/*
 * Resolves a string setting. A non-null value in the settings store's timeout flow takes priority.
 * Only when that value is null does it fall back to the remote config's saypay environment, passed
 * through trimOrNullIfBlank.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.flow.MutableStateFlow;

import pellevan.shared.util.StringKt;

public final class ValueResolver implements ValueResolverApi, ValueResolverDependencies
{
    public final ValueResolverDependencies component;

    public ValueResolver(AppComponent component)
    {
        this.component = component;
    }

    public final String resolve()
    {
        MutableStateFlow stateFlow = component.getSettingsStore().getTimeoutFlow();
        // The flow's value is cast to String, so the store must keep a String or null in it, or
        // this cast throws.
        String value = (String)stateFlow.getValue();

        if (value != null)
        {
            // An override is returned as is, without the trimming applied to the config value.
            return value;
        }

        ConfigProvider debugSettings = (ConfigProvider)component.getDebugSettings();
        debugSettings.getClass();

        // Read from the current remote config on each call, so config changes apply without
        // recreating this object.
        String saypayEnv = RemoteConfigStore.INSTANCE.getConfig().params.getSaypayEnv();
        return StringKt.trimOrNullIfBlank(saypayEnv);
    }

    @Override
    public final DebugSettings getDebugSettings()
    {
        return component.getDebugSettings();
    }

    @Override
    public final SettingsStore getSettingsStore()
    {
        return component.getSettingsStore();
    }
}
