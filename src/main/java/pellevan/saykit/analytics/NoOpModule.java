/*
 * Implements SayKitModule without declaring any members, so it has only inherited behavior.
 */
package pellevan.saykit.analytics;

public final class NoOpModule implements SayKitModule {
}
