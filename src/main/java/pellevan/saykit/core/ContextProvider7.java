package pellevan.saykit.core;

import android.content.Context;

/**
 * Gives implementers a single accessor for an Android Context.
 */
public interface ContextProvider7 {

    Context getContext();
}
