/*
 * Builds a fixed ad result from a response object by calling its accessor methods through
 * reflection. StringDecoder supplies every method name and class name. The constructor reads the
 * code, message, retry count and subtitle. It then compares the code against integer constants
 * read from static fields to set the four match flags. Format is always AdapterKey.Max, and the
 * getters only return what the constructor stored.
 */
package pellevan.saykit.core;

import pellevan.shared.util.StringKt;

public final class AdResponse implements AdMeta {
    public final String adUnitId;
    public final AdapterKey format;
    public final int code;
    public final String message;
    public final Integer retryCount;
    public final String subtitle;
    public final boolean firstMatch;
    public final boolean secondMatch;
    public final boolean thirdMatch;
    public final boolean fourthMatch;

    /**
     * Throws if the response object's code, message or retry value comes back null or with the
     * wrong type, so those fields are never left unset.
     */
    public AdResponse(Object object, String str) {
        this.adUnitId = str;
        this.format = AdapterKey.Max;
        String codeMethod = StringDecoder.decode(new byte[]{}, 247);
        Object codeValue = Reflection2.invokeMethod(object, codeMethod, new Object[0]);
        // Throws NullPointerException when the reflective call returned null, and the next cast
        // throws ClassCastException unless the value is an Integer; the message and retry values
        // are guarded the same way.
        codeValue.getClass();
        this.code = (int) (Integer) codeValue;
        Object messageValue = Reflection2.invokeMethod(object, StringDecoder.decode(new byte[]{}, 92), new Object[0]);
        messageValue.getClass();
        this.message = (String) messageValue;
        Object retryValue = Reflection2.invokeMethod(object, StringDecoder.decode(new byte[]{}, 198), new Object[0]);
        retryValue.getClass();
        int intVal = ((Integer) retryValue).intValue();
        // Non-positive counts become null: 0 or -1 gives null, while 3 gives Integer 3.
        this.retryCount = (intVal <= 0) ? null : Integer.valueOf(intVal);
        String subtitleValue = (String) Reflection2.invokeMethod(object, StringDecoder.decode(new byte[]{}, 156), new Object[0]);
        // The subtitle is the only field allowed to stay null; a null result skips
        // getTrimOrNullIfBlank.
        this.subtitle = (subtitleValue != null) ? StringKt.getTrimOrNullIfBlank(subtitleValue) : null;

        // firstMatch is true when the code equals either of two static constants, and the second
        // lookup runs only if the first does not match; a missing or non-Integer value counts as
        // no match.
        Object value = lookupField(StringDecoder.decode(new byte[]{}, 141));
        if (!(value instanceof Integer) || this.code != ((Integer) value).intValue()) {
            value = lookupField(StringDecoder.decode(new byte[]{}, 131));
            this.firstMatch = (value instanceof Integer) && this.code == ((Integer) value).intValue();
        } else {
            this.firstMatch = true;
        }

        // Same two-constant check as firstMatch, this time for secondMatch.
        value = lookupField(StringDecoder.decode(new byte[]{}, 123));
        if (!(value instanceof Integer) || this.code != ((Integer) value).intValue()) {
            value = lookupField(StringDecoder.decode(new byte[]{}, 237));
            this.secondMatch = (value instanceof Integer) && this.code == ((Integer) value).intValue();
        } else {
            this.secondMatch = true;
        }

        // thirdMatch and fourthMatch are each compared against a single constant.
        value = lookupField(StringDecoder.decode(new byte[]{}, 32));
        this.thirdMatch = (value instanceof Integer) && this.code == ((Integer) value).intValue();
        value = lookupField(StringDecoder.decode(new byte[]{}, 166));
        this.fourthMatch = (value instanceof Integer) && this.code == ((Integer) value).intValue();
    }

    /**
     * Reads the static field named str from a class whose name comes from StringDecoder; the
     * constructor calls it once for each constant it checks.
     */
    public static Object lookupField(String str) {
        return Reflection2.getStaticField(StringDecoder.decode(new byte[]{}, 173), str);
    }

    @Override
    public Integer getRetryCount() {
        return this.retryCount;
    }

    @Override
    public String getSubtitle() {
        return this.subtitle;
    }

    @Override
    public boolean isFourthMatch() {
        return this.fourthMatch;
    }

    @Override
    public boolean isFirstMatch() {
        return this.firstMatch;
    }

    @Override
    public boolean isSecondMatch() {
        return this.secondMatch;
    }

    @Override
    public boolean isThirdMatch() {
        return this.thirdMatch;
    }

    @Override
    public AdapterKey getFormat() {
        return this.format;
    }

    @Override
    public String getAdUnitId() {
        return this.adUnitId;
    }

    @Override
    public int getCode() {
        return this.code;
    }

    @Override
    public String getMessage() {
        return this.message;
    }

    @Override
    public String toString() {
        // Places the code and message between decoded text fragments.
        return StringDecoder.decode(new byte[]{}, 62) + this.code + StringDecoder.decode(new byte[]{}, 81) + this.message + StringDecoder.decode(new byte[]{}, 163);
    }
}
