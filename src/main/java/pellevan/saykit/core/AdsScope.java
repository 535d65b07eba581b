/*
 * Defines six scope constants, each declared with an integer code for the constructor; the static
 * initializer then creates the shared Companion object.
 */
package pellevan.saykit.core;

import kotlin.enums.EnumEntriesKt;

public enum AdsScope {
    AdsAll(4),
    AdsAllOrGameBackground(5),
    AdsBackground(2),
    AdsBackgroundAndGameBackground(3),
    All(6),
    GameBackground(1);

    public static final Placeholder3 Companion;

    static {
        EnumEntriesKt.enumEntries(new AdsScope[]{AdsAll, AdsAllOrGameBackground, AdsBackground, AdsBackgroundAndGameBackground, All, GameBackground});
        Companion = new Placeholder3();
    }

    AdsScope(int value) {
    }
}
