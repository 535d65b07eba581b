/*
 * Supplies a logger by forwarding every getLogger call to the app component it was built with.
 */
package pellevan.saykit.core;

public final class LoggerDelegate implements LoggerProvider, LoggerSource {
    public final LoggerSource delegate;

    /**
     * The component is stored as a LoggerSource, so AppComponent3 must implement that interface.
     */
    public LoggerDelegate(AppComponent3 appComponent) {
        this.delegate = appComponent;
    }

    @Override
    public Logger getLogger() {
        return this.delegate.getLogger();
    }
}
