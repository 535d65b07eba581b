package pellevan.saykit.core

/** Where the SDK reports its own errors, as its parts hold it; [pellevan.saykit.platform.CrashReporter] does it. */
interface ErrorLoggerProvider
