package pellevan.saykit.core;

/** Where the SDK reports its own errors ([pellevan.saykit.platform.CrashReporter]). */
public interface ErrorLoggerProvider {
}
