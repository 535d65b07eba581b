/*
 * Pairs an ad type with an ad unit name and builds one line of text from the fixed prefix, the
 * type's numeric code, a separator and the name.
 */
package pellevan.saykit.core;

public final class AdPlacementInfo {

    public final AdType placement;
    public final String adUnitName;

    public AdPlacementInfo(AdType placement, String adUnitName) {
        this.placement = placement;
        this.adUnitName = adUnitName;
    }

    public final String describe() {
        String prefix = StringConstants.TEXT;
        int code = this.placement.code;
        // The separator is decoded again on each describe call.
        String separator = StringDecoder.decode(new byte[]{114}, 45);

        return prefix + code + separator + this.adUnitName;
    }
}
