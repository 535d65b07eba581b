/*
 * Declares three delivery policies, Always, SuccessOnly and Never, and builds the shared Companion
 * object when the enum class initialises.
 */
package pellevan.saykit.core;

import kotlin.enums.EnumEntriesKt;

public enum DeliveryPolicy {
    Always,
    SuccessOnly,
    Never;

    public static final EmptyState Companion;

    static {
        EnumEntriesKt.enumEntries(new DeliveryPolicy[]{Always, SuccessOnly, Never});
        Companion = new EmptyState();
    }

    DeliveryPolicy() {
    }
}
