/*
 * A dependency bundle that gives one Android Context through getContext.
 */
package pellevan.saykit.core;

import android.content.Context;

public interface LocaleDeps {
    Context getContext();
}
