/*
 * Declares access to two OkHttp clients, an API service and a logger.
 */
package pellevan.saykit.core;

import okhttp3.OkHttpClient;

public interface NetworkClients {
    OkHttpClient getHttpClient();
    OkHttpClient getMediaClient();
    ApiService getApiService();
    Logger getLogger();
}
