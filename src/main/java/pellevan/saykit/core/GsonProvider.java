/*
 * Declares a single accessor that returns a Gson instance for JSON conversion.
 */
package pellevan.saykit.core;

import com.google.gson.Gson;

public interface GsonProvider {

    Gson getGson();
}
