/*
 * Immutable boolean wrapper serialised by Gson through BooleanFlagAdapter. FALSE and TRUE are
 * shared instances, and DEFAULT is the FALSE one. equals is not overridden, so compare value, not
 * references.
 */
package pellevan.saykit.core;

import com.google.gson.annotations.JsonAdapter;

@JsonAdapter(BooleanFlagAdapter.class)
public final class BooleanFlag {
    public static final BooleanFlag FALSE = new BooleanFlag(false);
    public static final BooleanFlag TRUE = new BooleanFlag(true);
    public static final BooleanFlag DEFAULT = FALSE;
    public final boolean value;

    public BooleanFlag(boolean flag) {
        this.value = flag;
    }
}
