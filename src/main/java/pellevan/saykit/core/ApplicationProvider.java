/*
 * Interface that hands out the Android Application object.
 */
package pellevan.saykit.core;

import android.app.Application;

public interface ApplicationProvider {
    Application getApplication();
}
