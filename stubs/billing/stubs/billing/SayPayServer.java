// Stand-in for SayPay, the payment service whose page SayPayPurchaseActivity shows. The service is
// not rebuilt here: its page is blank, so a payment there ends not bought.
package stubs.billing;

import java.util.Map;

public final class SayPayServer {
    private SayPayServer() {}

    /** The page of the payment that the deep link's parameters name. */
    public static String paymentPage(Map<String, String> params) {
        return "about:blank";
    }
}
