/*
 * Wraps an AppComponent3 as ClockSource2 and forwards getAnalytics to it; it also holds a mutable
 * namedType that starts as a GameCategory built with 0.
 */
package pellevan.saykit.core;

public final class ClockSourceWrapper implements ClockSourceApi, ClockSource2 {
    public final ClockSource2 clock;
    public NamedTyped namedType;

    public ClockSourceWrapper(AppComponent3 appComponent) {
        this.clock = appComponent;
        this.namedType = new GameCategory(0);
    }

    @Override
    public Analytics getAnalytics() {
        return this.clock.getAnalytics();
    }
}
