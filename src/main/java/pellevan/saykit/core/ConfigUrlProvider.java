/*
 * Supplies one okhttp HttpUrl through buildConfigUrl, its only method.
 */
package pellevan.saykit.core;

import okhttp3.HttpUrl;

public interface ConfigUrlProvider {
    HttpUrl buildConfigUrl();
}
