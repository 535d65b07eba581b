/*
 * Wraps a string payload into a JWT signed with HMAC-SHA256, and exposes the delegate's logger.
 */
package pellevan.saykit.core;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;

public final class JwtParser implements JwtSource, AdSource {
    public final AdSource delegate;

    public JwtParser(ServiceContainer serviceContainer) {
        this.delegate = serviceContainer;
    }

    /**
     * Logs the input, then returns the compact token built from the payload. The logger must be a
     * DefaultLogger, or the cast throws.
     */
    public final String parse(String str) {
        Logger logsource = this.delegate.getLogger();
        ((DefaultLogger) logsource).log("[JwtParser][parse] data=" + str);
        Algorithm algorithm = Algorithm.HMAC256("");
        return JWT.create().withPayload(str).sign(algorithm);
    }

    @Override
    public final Logger getLogger() {
        return this.delegate.getLogger();
    }
}
