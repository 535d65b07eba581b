/*
 * Decides whether a notification schedule rule can fire and logs the reason when it cannot.
 * isTriggerValid dispatches on the rule's type. Interval rules must fall between 1 ms and
 * 63,072,000,000 ms (730 days). Calendar rules pass only when the host window, used as a
 * CalendarScheduler, yields a next trigger time without failure. The logger and host window are
 * forwarded from the delegated component.
 */
package pellevan.saykit.core;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Result;

public final class NotificationTriggerValidator implements EmptyMarker3, PlatformComponent {
    public final PlatformComponent delegate;

    public NotificationTriggerValidator(AppComponent3 component) {
this.delegate = component;

    }

    @Override
    public final ExtensionMarker getHostWindow() {
return this.delegate.getHostWindow();
    }

    @Override
    public final Logger getLogger() {
return this.delegate.getLogger();
    }

    public final boolean isCalendarTriggerValid(CalendarTrigger calendarTrigger, long now) {
// nextTriggerTime returns a Result.Failure, a null that is logged as no trigger time in the
// window, or the time itself; the host window must be a CalendarScheduler or the cast throws.
Object nextTriggerTime = ((CalendarScheduler) this.delegate.getHostWindow()).nextTriggerTime(now, calendarTrigger);
Throwable error = nextTriggerTime instanceof Result.Failure ? ((Result.Failure) nextTriggerTime).exception : null;
if (error != null) {
    LogUtils.log(this.delegate.getLogger(), "NotificationTriggerValidator", "isCalendarTriggerValid", "Invalid trigger", error);
}
if (error == null) {
    if (nextTriggerTime == null) {
        LogUtils.log$default(this.delegate.getLogger(), "NotificationTriggerValidator", "isCalendarTriggerValid", "No trigger time within the next 63072000000ms", null, 8);
    }
}
return error == null && nextTriggerTime != null;
    }

    public final boolean isTimeIntervalTriggerValid(TimeInterval timeInterval) {
// Seconds are converted to milliseconds and truncated to long before comparing, so 0.0004 s
// becomes 0 ms and is rejected just like zero or negative intervals.
if (((long) (timeInterval.getIntervalSeconds() * 1000.0d)) <= 0) {
    LogUtils.log$default(this.delegate.getLogger(), "NotificationTriggerValidator", "isTimeIntervalTriggerValid", "Invalid notification trigger: interval must be greater than 0", null, 8);
    return false;
}
if (((long) (timeInterval.getIntervalSeconds() * 1000.0d)) <= 63072000000L) {
    return true;
}
LogUtils.log$default(this.delegate.getLogger(), "NotificationTriggerValidator", "isTimeIntervalTriggerValid", "Invalid notification trigger: interval can't be greater than 63072000000ms", null, 8);
return false;
    }

    public final boolean isTriggerValid(ScheduleRule trigger, long now) {
if (trigger instanceof TimeInterval) {
    return isTimeIntervalTriggerValid((TimeInterval) trigger);
}
if (trigger instanceof CalendarTrigger) {
    return isCalendarTriggerValid((CalendarTrigger) trigger, now);
}
throw new NoWhenBranchMatchedException();
    }
}
