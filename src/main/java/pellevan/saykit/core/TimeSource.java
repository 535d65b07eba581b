/*
 * Implements its API by holding the app component and forwarding getLanguageManager to it; it
 * keeps no state of its own.
 */
package pellevan.saykit.core;

public final class TimeSource implements TimeSourceApi, TimeSourceDependencies
{
    public final TimeSourceDependencies component;

    public TimeSource(AppComponent component)
    {
        this.component = component;
    }

    @Override
    public final LanguageManager getLanguageManager()
    {
        return this.component.getLanguageManager();
    }
}
