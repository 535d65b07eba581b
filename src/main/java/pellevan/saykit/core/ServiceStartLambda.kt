/*
 * Casts the owner's service catalogue to ServiceHolder and suspends on its start.
 */
package pellevan.saykit.core

internal suspend fun startService(owner: ServiceOwner) {
    (owner.services.catalogue() as ServiceHolder).start()
}
