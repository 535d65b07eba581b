/*
 * Supplies an Android Context to callers through getContext.
 */
package pellevan.saykit.core;

import android.content.Context;

public interface ContextSource {
    Context getContext();
}
