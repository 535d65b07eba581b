/*
 * Routes each event of the offline promo ad to one suspend action on the controller and returns
 * that action's result, so the collector suspends for as long as the action does. The type checks
 * run in order and match exclusively; an event of any type not listed throws
 * NoWhenBranchMatchedException instead of being ignored.
 */
package pellevan.saykit.core;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import pellevan.saypromo.SayPromoOfflineAd;

public final class OfflineAdEventCollector implements FlowCollector<SayPromoOfflineAd.Event> {
    public final OfflineAdController controller;

    public OfflineAdEventCollector(OfflineAdController offlineAdController) {
        this.controller = offlineAdController;
    }

    @Override
    public Object emit(SayPromoOfflineAd.Event event, Continuation<? super Unit> continuation) {
        if (event instanceof SayPromoOfflineAd.Event.Displayed) {
            // Displayed maps to finishAd, Action to pauseAd and Hidden to reportWatchTime, exactly
            // as named on the controller.
            return this.controller.finishAd(continuation);
        }
        if (event instanceof SayPromoOfflineAd.Event.Click) {
            return this.controller.clickAd(continuation);
        }
        if (event instanceof SayPromoOfflineAd.Event.Action) {
            return this.controller.pauseAd(continuation);
        }
        if (event instanceof SayPromoOfflineAd.Event.Hidden) {
            return this.controller.reportWatchTime(continuation);
        }
        if (event instanceof SayPromoOfflineAd.Event.Error) {
            // Error is the only event whose payload is passed on; every other branch calls the
            // controller with just the continuation.
            return this.controller.handleError(((SayPromoOfflineAd.Event.Error) event).getThrowable(), continuation);
        }
        // Destroyed is the last type checked, so reaching this test with any other type means the
        // event is unknown.
        if (!(event instanceof SayPromoOfflineAd.Event.Destroyed)) {
            throw new NoWhenBranchMatchedException();
        }
        return this.controller.closeAd(continuation);
    }
}
