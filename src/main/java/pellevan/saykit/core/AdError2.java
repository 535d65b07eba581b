/*
 * Wraps an ad-load error object in the AdMeta shape and always reports the AdapterKey.Admob
 * network. The constructor gets the integer code and the message by calling two no-argument
 * methods, looked up by decoded name, on the wrapped object. It then sorts the code by comparing
 * it with static integer fields read through readField. Internal error and network error each
 * accept a match with either of two fields; invalid request checks only one field. Every value is
 * fixed at construction, the getters only return it, and isFatal always returns false.
 */
package pellevan.saykit.core;

public final class AdError2 implements AdMeta {

    /**
     * Reads the static field with the given name from the class whose name is decoded here; every
     * classification check in the constructor goes through this method.
     */
    public static Object readField(final String name) {
        return Reflection2.getStaticField(
            StringDecoder.decode(new byte[] { }, 238),
            name
        );
    }

    public final Object adObject;
    public final String adUnitId;
    public final AdapterKey network;

    public final int code;
    public final String message;
    public final boolean isInternalError;
    public final boolean isInvalidRequest;
    public final boolean isNetworkError;

    public AdError2(final Object adObject, final String adUnitId) {
        super();

        this.adObject = adObject;
        this.adUnitId = adUnitId;
        this.network = AdapterKey.Admob;

        Object constant = null;
        constant = Reflection2.invokeMethod(
            adObject,
            StringDecoder.decode(new byte[] { }, 9),
            new Object[] { }
        );
        // The cast and unboxing throw if the invoked method returns null or a non-Integer, so
        // construction fails instead of storing a default code.
        this.code = (Integer) constant;

        constant = Reflection2.invokeMethod(
            adObject,
            StringDecoder.decode(new byte[] { }, 209),
            new Object[] { }
        );
        this.message = (String) constant;

        constant = readField(
            StringDecoder.decode(new byte[] { }, 107)
        );

        // A field that is missing or not an Integer counts as no match. The second field is read
        // only when the first does not match, so a code equal to the second field alone still sets
        // the flag.
        boolean errorType1 = constant instanceof Integer && (Integer) constant == this.code;
        if (!errorType1) {
            constant = readField(
                StringDecoder.decode(new byte[] { }, 74)
            );
            errorType1 = constant instanceof Integer && (Integer) constant == this.code;
        }
        this.isInternalError = errorType1;

        constant = readField(
            StringDecoder.decode(new byte[] { }, 76)
        );
        this.isInvalidRequest = constant instanceof Integer && (Integer) constant == this.code;

        constant = readField(
            StringDecoder.decode(new byte[] { }, 191)
        );

        boolean errorType2 = constant instanceof Integer && (Integer) constant == this.code;
        if (!errorType2) {
            constant = readField(
                StringDecoder.decode(new byte[] { }, 42)
            );
            errorType2 = constant instanceof Integer && (Integer) constant == this.code;
        }
        this.isNetworkError = errorType2;
    }

    @Override
    public final AdapterKey getNetwork() {
        return network;
    }

    @Override
    public final String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public final int getCode() {
        return code;
    }

    @Override
    public final String getMessage() {
        return message;
    }

    @Override
    public final boolean isInvalidRequest() {
        return isInvalidRequest;
    }

    @Override
    public final boolean isInternalError() {
        return isInternalError;
    }

    /**
     * This error type is never fatal, whatever its code.
     */
    @Override
    public final boolean isFatal() {
        return false;
    }

    @Override
    public final boolean isNetworkError() {
        return isNetworkError;
    }

    @Override
    public final String toString() {
        // Joins four decoded fragments around the code, the message and the wrapped object's own
        // toString, which becomes "null" if the object is null.
        return StringDecoder.decode(new byte[] { }, 128)
            + this.code
            + StringDecoder.decode(new byte[] { }, 98)
            + this.message
            + StringDecoder.decode(new byte[] { }, 159)
            + this.adObject
            + StringDecoder.decode(new byte[] { }, 137);
    }
}
