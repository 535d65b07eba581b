package pellevan.saykit.analytics;

public interface LoggerProvider {

    /**
     * Supplies the Logger that components write diagnostics to.
     */
    Logger getLogger();
}
