/*
 * Holds a fixed position-to-label table, filled once when the class loads.
 */
package pellevan.saykit.core;

public abstract class SwitchMappings {
    // Maps StateKind positions to the case labels used by switch statements.
    public static final int[] $SwitchMap$pellevan$saykit$core$StateKind;

    static {
        // Sized to the current StateKind count; positions without an entry stay 0, which no case
        // label matches.
        int[] mapping = new int[StateKind.all().length];
        try {
            // Position 0 maps to label 1, and so on up to position 3 mapping to 4; a missing field
            // is ignored so that the other entries still fill.
            mapping[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            StateKindCompanion companion = StateKind.Companion;
            mapping[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            StateKindCompanion companion = StateKind.Companion;
            mapping[2] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            StateKindCompanion companion = StateKind.Companion;
            mapping[3] = 4;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$pellevan$saykit$core$StateKind = mapping;
    }
}
