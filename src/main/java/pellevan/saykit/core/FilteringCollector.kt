/*
 * Forwards a bid downstream only when its type is none of the three test bidding types and the
 * shared config settings state is 3, 4 or 5; all other bids are dropped silently.
 */
package pellevan.saykit.core

import kotlinx.coroutines.flow.FlowCollector

class FilteringCollector(
    private val downstream: FlowCollector<Bid>,
    private val owner: BidFilter
) : FlowCollector<Bid> {

    override suspend fun emit(value: Bid) {
        if (!isTest(value.type)) {
            owner.environment.getConfigProvider() as ConfigProviderImpl
            when (ConfigRepository.instance.settings.getState()) {
                3, 4, 5 -> downstream.emit(value)
            }
        }
    }

    companion object {
        fun isTest(bidType: BidType): Boolean {
            return bidType == PostBiddingType || bidType == PreBiddingType || bidType == FallbackBiddingType
        }
    }
}
