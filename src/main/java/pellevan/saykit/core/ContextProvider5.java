/*
 * Declares a single getter that supplies an Android Context.
 */
package pellevan.saykit.core;

import android.content.Context;

public interface ContextProvider5 {
    Context getContext();
}
