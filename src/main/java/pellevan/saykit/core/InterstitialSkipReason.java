/*
 * Eight reasons an interstitial can be skipped, each holding a key string that
 * StringDecoder.decode returns for that constant when the enum class loads.
 */
package pellevan.saykit.core;

import kotlin.enums.EnumEntriesKt;

public enum InterstitialSkipReason {
    NoInterstitial(StringDecoder.decode(new byte[0], 17)),
    NoReward(StringDecoder.decode(new byte[0], 168)),
    NoAdAvailable(StringDecoder.decode(new byte[0], 61)),
    CpmCompare(StringDecoder.decode(new byte[0], 161)),
    ShowLimit(StringDecoder.decode(new byte[0], 249)),
    ShowPeriod(StringDecoder.decode(new byte[0], 223)),
    DeclineLimit(StringDecoder.decode(new byte[0], 121)),
    TimeoutLimit(StringDecoder.decode(new byte[0], 142));
    
    /**
     * Set once from the constructor argument at class load and never changed afterwards.
     */
    public final String key;

    static {
        EnumEntriesKt.enumEntries(new InterstitialSkipReason[]{NoInterstitial, NoReward, NoAdAvailable, CpmCompare, ShowLimit, ShowPeriod, DeclineLimit, TimeoutLimit});
    }

    private InterstitialSkipReason(String str) {
        this.key = str;
    }
}
