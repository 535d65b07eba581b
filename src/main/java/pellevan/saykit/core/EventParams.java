package pellevan.saykit.core;

import android.os.Bundle;

/** The parameters of one Firebase event. */
public interface EventParams {

    Bundle toBundle();
}
