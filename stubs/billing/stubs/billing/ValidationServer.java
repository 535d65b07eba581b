// Stand-in for the purchase validation server, which is not rebuilt here. It confirms no purchase
// unless a test's own call to confirm names its token.
package stubs.billing;

import java.util.HashSet;
import java.util.Set;

public final class ValidationServer {
    private static final Set<String> confirmed = new HashSet<>();

    private ValidationServer() {}

    /** Whether the purchase with this token is valid. */
    public static synchronized boolean validate(String productId, String purchaseToken) {
        return confirmed.contains(purchaseToken);
    }

    /** A test's own call: the server will confirm the purchase with this token. */
    public static synchronized void confirm(String purchaseToken) {
        confirmed.add(purchaseToken);
    }
}
