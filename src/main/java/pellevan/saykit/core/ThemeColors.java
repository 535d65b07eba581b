/*
 * Holds one color int, parsed once when the class initializes.
 */
package pellevan.saykit.core;

import android.graphics.Color;

public abstract class ThemeColors {
    public static final int DEFAULT_COLOR = Color.parseColor(StringDecoder.decode(new byte[]{}, 122));
}
