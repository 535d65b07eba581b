/*
 * Contract for any object that reports whether it is currently enabled.
 */
package pellevan.saykit.core;

public interface FeatureToggle {
    boolean isEnabled();
}
