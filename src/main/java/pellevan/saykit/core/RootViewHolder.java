/*
 * Gives access to one root View.
 */
package pellevan.saykit.core;

import android.view.View;

public interface RootViewHolder {
    View getRoot();
}
