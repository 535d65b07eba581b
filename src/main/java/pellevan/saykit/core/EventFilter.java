/*
 * Decides whether an analytics event may be sent, using filter and level settings read from
 * RemoteConfigStore's current config. A per-event entry of 0 blocks the event and any other entry
 * lets it through. Without an entry, the event's priority is compared with the configured global
 * level. Every other method forwards to the wrapped component.
 */
package pellevan.saykit.core;

import java.util.Iterator;
import java.util.Map;

public final class EventFilter implements Analytics, EventFilterDependencies
{
    public final EventFilterDependencies component;

    public EventFilter(AppComponent component)
    {
        this.component = component;
    }

    @Override
    public final EventWriter getWriter()
    {
        return component.getWriter();
    }

    @Override
    public final Logger getLogger()
    {
        return component.getLogger();
    }

    // A per-event level from the runtime config wins; otherwise the event's level is compared with the configured one
    public final boolean isEventAllowed(String eventName, LogLevel2 logLevel)
    {
        ConfigProvider debugSettings = (ConfigProvider)component.getDebugSettings();

        debugSettings.getClass();

        // Fetched on each call, so a config change applies to the very next event checked.
        RemoteConfig2 config = RemoteConfigStore.INSTANCE.getConfig().params;
        Map<String, Integer> filter = config.getAnalyticLogFilter();
        Integer level = null;
        if (filter != null)
        {
            // A missing map and a missing entry both leave level null and lead to the global level
            // check.
            level = filter.get(eventName);
        }

        if (level == null)
        {
            EmptyComponent emptyComponent = LogLevel2.emptyComponent;
            int analyticLogLevel = config.getAnalyticLogLevel();
            emptyComponent.getClass();
            // Picks the first level whose priority equals the configured number; if none matches,
            // Verbose is used as the threshold.
            Iterator i = LogLevel2.values.iterator();

            LogLevel2 logLevel2;

            while (true)
            {
                if (i.hasNext())
                {
                    Object element = i.next();

                    if (((LogLevel2)element).priority != analyticLogLevel)
                    {
                        continue;
                    }
                    logLevel2 = (LogLevel2)element;
                }
                else
                {
                    logLevel2 = null;
                }
                break;
            }
            if (logLevel2 == null)
            {
                logLevel2 = LogLevel2.Verbose;
            }

            // A larger priority number counts as less important: with a threshold priority of 3,
            // events with 2 or 3 pass and an event with 4 is dropped.
            int i2 = logLevel.priority;
            int logLevel2Priority = logLevel2.priority;

            if (i2 > logLevel2Priority)
            {
                LogUtils.log(component.getLogger(), "EventsTracker", "isEventAllowed", "Event " + eventName + " has too low level");
                return false;
            }

            return true;
        } else
        if (level == 0)
        {
            LogUtils.log(component.getLogger(), "EventsTracker", "isEventAllowed", "Event " + eventName + " is disabled in runtime config");
            return false;
        }

        return true;
    }

    @Override
    public final DebugSettings getDebugSettings()
    {
        return component.getDebugSettings();
    }

    @Override
    public final AnalyticsTracker getAnalyticsTracker()
    {
        return component.getAnalyticsTracker();
    }

    @Override
    public final SessionTracker getSessionTracker()
    {
        return component.getSessionTracker();
    }
}
