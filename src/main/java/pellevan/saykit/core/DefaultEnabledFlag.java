/*
 * A FeatureToggle that holds one fixed enabled value and uses value equality, so two flags with
 * the same value are equal and hash alike.
 */
package pellevan.saykit.core;

public final class DefaultEnabledFlag implements FeatureToggle {
    public final boolean isEnabled;

    public DefaultEnabledFlag(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DefaultEnabledFlag)) return false;
        DefaultEnabledFlag that = (DefaultEnabledFlag) other;
        return this.isEnabled == that.isEnabled;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, which compares only isEnabled.
        return Boolean.hashCode(this.isEnabled);
    }

    @Override
    public boolean isEnabled() {
        return this.isEnabled;
    }

    @Override
    public String toString() {
        return "Default(isEnabled=" + this.isEnabled + ")";
    }
}
