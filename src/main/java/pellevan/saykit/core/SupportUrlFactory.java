/*
 * Builds a support page URL for a token, and logs each call through the wrapped component's
 * logger, which getLogger also exposes.
 */
package pellevan.saykit.core;

import okhttp3.HttpUrl;

public final class SupportUrlFactory implements SupportUrlCreator, TimeSource2 {
    public final TimeSource2 timeSource;

    public SupportUrlFactory(AppComponent3 timeSource) {
        this.timeSource = timeSource;
    }

    @Override
    public Logger getLogger() {
        return this.timeSource.getLogger();
    }

    @Override
    public String create(String token) {
        Logger logger = this.timeSource.getLogger();
        String message = "[SupportPageUrlFactory][create]";
        ((LogSink) logger).log(message);
        // HttpUrl.Builder percent-encodes the token as a query parameter, so characters such as
        // spaces or & cannot break the URL.
        return new HttpUrl.Builder().scheme("https").host("publisher.example").addPathSegment("gamesupport").addQueryParameter("token", token).build().toString();
    }
}
