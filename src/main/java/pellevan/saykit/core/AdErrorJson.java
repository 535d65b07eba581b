/*
 * Serializes an ad error's metadata, plus optional playback details, into a JSON object string.
 * The int overload treats bit 0 of its mask as "no details supplied" and forwards to the boolean
 * overload with false. The boolean overload always writes the code and the placement id, writes
 * every other field only when it is non-null, and can append one extra flag. Each key string is
 * obtained from StringDecoder when the method runs.
 */
package pellevan.saykit.core;

import com.google.gson.JsonObject;

public abstract class AdErrorJson {
    public static String toJson(AdMeta adMeta, AdMetaDetails adMetaDetails, int i) {
        // Bit 0 set means the caller omitted details, so any value passed is dropped; for example,
        // mask 1 with non-null details gives JSON with no volume, duration, source or position.
        if ((i & 1) != 0) {
            adMetaDetails = null;
        }
        return toJson(adMeta, adMetaDetails, false);
    }

    /**
     * Null fields are left out instead of being written as JSON null. adMeta and
     * adMeta.getPlacement() are dereferenced directly, so both must be non-null.
     */
    public static final String toJson(AdMeta adMeta, AdMetaDetails adMetaDetails, boolean z) {
        Float volume;
        JsonObject jsonObject = new JsonObject();
        String decode = StringDecoder.decode(new byte[]{}, 174);
        String adUnitId = adMeta.getAdUnitId();
        if (adUnitId != null) {
            jsonObject.addProperty(decode, adUnitId);
        }
        jsonObject.addProperty(StringDecoder.decode(new byte[]{}, 100), Integer.valueOf(adMeta.getCode()));
        String decode2 = StringDecoder.decode(new byte[]{}, 43);
        String message = adMeta.getMessage();
        if (message != null) {
            jsonObject.addProperty(decode2, message);
        }
        String decode3 = StringDecoder.decode(new byte[]{}, 144);
        Integer subcode2 = adMeta.getSubcode();
        if (subcode2 != null) {
            jsonObject.addProperty(decode3, subcode2);
        }
        String decode4 = StringDecoder.decode(new byte[]{}, 86);
        String networkName = adMeta.getNetworkName();
        if (networkName != null) {
            jsonObject.addProperty(decode4, networkName);
        }
        String decode5 = StringDecoder.decode(new byte[]{}, 11);
        Integer position = null;
        // Each detail field is read only when adMetaDetails is present.
        if (adMetaDetails != null) {
            volume = adMetaDetails.volume;
        } else {
            volume = null;
        }
        if (volume != null) {
            jsonObject.addProperty(decode5, volume);
        }
        String decode6 = StringDecoder.decode(new byte[]{}, 15);
        Integer num = adMetaDetails != null ? adMetaDetails.duration : null;
        if (num != null) {
            jsonObject.addProperty(decode6, num);
        }
        String decode7 = StringDecoder.decode(new byte[]{}, 33);
        String str = adMetaDetails != null ? adMetaDetails.source : null;
        if (str != null) {
            jsonObject.addProperty(decode7, str);
        }
        jsonObject.addProperty(StringDecoder.decode(new byte[]{}, 216), Integer.valueOf(adMeta.getPlacement().id));
        String decode8 = StringDecoder.decode(new byte[]{}, 35);
        if (adMetaDetails != null) {
            position = adMetaDetails.position;
        }
        if (position != null) {
            jsonObject.addProperty(decode8, position);
        }
        // When z is true the extra key is written with the integer 1; when z is false the key is
        // absent.
        if (z) {
            jsonObject.addProperty(StringDecoder.decode(new byte[]{}, 234), Integer.valueOf(1));
        }
        return jsonObject.toString();
    }
}
