/*
 * Immutable wrapper that carries one SayPromoAd.
 */
package pellevan.saykit.core;

import pellevan.saypromo.SayPromoAd;

public final class SayPromoAdHolder {
    public final SayPromoAd promoAd;

    public SayPromoAdHolder(SayPromoAd promoAd) {
        this.promoAd = promoAd;
    }
}
