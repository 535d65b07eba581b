/*
 * The eight lifecycle states an ad slot moves through.
 */
package pellevan.saykit.feature.ad

enum class AdSlotState { CREATED, LOADING, WAITING_RETRY, READY, PRESENTING, CLOSED, FAILED, DISPOSED }
