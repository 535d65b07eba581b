package pellevan.saykit.core;

import pellevan.shared.util.StringKt;

public abstract class ClickTracker {
    public static final int version = 0;

    static {
        // Touches the shared holder so that it is initialized with this class.
        ServiceLocator holder = ServiceLocator.INSTANCE;
    }

    /**
     * The event type becomes "source:action" when source is non-empty, otherwise just the action.
     * For example, "menu" and "play" give "menu:play".
     */
    public static void track(final String source, final String action, final int duration) {
        String type = StringKt.getOrEmpty(action);
        String category = StringKt.getOrEmpty(source);
        if (category.length() > 0) {
            type = category + ":" + type;
        }

        AnalyticsEvents2.INSTANCE.track(
                "click",
                duration,
                0,
                0,
                type,
                null
        );
    }

    /**
     * Forces the debug settings value (the config store) to be produced first, then gives the
     * store's config.
     */
    public static SettingsSnapshot getDefaultConfig() {
        ServiceLocator.debugSettings.getValue().getClass();
        return RemoteConfigStore.INSTANCE.getConfig();
    }
}
