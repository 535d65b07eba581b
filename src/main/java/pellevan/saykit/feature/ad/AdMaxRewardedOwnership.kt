/*
 * Acquire succeeds for a free unit or for its current owner, and release succeeds only for the
 * current owner. For example, while handle A holds a unit, acquire and release by handle B both
 * return false until A releases it.
 */
package pellevan.saykit.feature.ad

// Tracks which rewarded handle currently owns each MAX ad unit id.
internal class AdMaxRewardedOwnership {
    private val owners = mutableMapOf<String, AdMaxRewardedHandle>()

    fun acquire(unitId: String, owner: AdMaxRewardedHandle): Boolean {
        val current = owners[unitId]
        if (current != null && current !== owner) return false
        owners[unitId] = owner
        return true
    }

    fun release(unitId: String, owner: AdMaxRewardedHandle): Boolean {
        if (owners[unitId] !== owner) return false
        owners.remove(unitId)
        return true
    }
}
