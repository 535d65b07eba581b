/*
 * Contract for anything that can hand out an Android Context.
 */
package pellevan.saykit.core;

import android.content.Context;

public interface ContextProvider2 {
    Context getContext();
}
