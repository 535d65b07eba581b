/*
 * Maps the string under the "result" key of a helper's values to a purchase result. success,
 * canceled and pending return shared instances and failed returns a new FailedResult; any other
 * text, or a missing key, gives null.
 */
package pellevan.saykit.core;

public abstract class PurchaseResultMapper {
    public static final PurchaseResult fromResult(HelperBase result2) {
        // The cast throws if the stored value is not a String; a null value falls through to the
        // null return.
        String result = (String) result2.values.get("result");
        if (result != null) {
            switch (result) {
                case "failed" -> {
                    return new FailedResult();
                }
                case "success" -> {
                    return SuccessResult.INSTANCE;
                }
                case "canceled" -> {
                    return CanceledResult.INSTANCE;
                }
                case "pending" -> {
                    return PendingResult.INSTANCE;
                }
            }
        }
        return null;
    }
}
