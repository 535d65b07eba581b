/*
 * Runs ad setup: if the manager's flag is off it logs, marks setup done and stops; otherwise it
 * shows the banner.
 */
package pellevan.saykit.core

import pellevan.saykit.SayKit

class AdManagerSetup {

    suspend fun run() {
        val manager = SayKit.adManager as AdManager4
        val env = manager.environment
        env.logger.log(StringCodec.decode(byteArrayOf(), 6))
        if (!manager.flag.value) {
            env.logger.log(StringCodec.decode(byteArrayOf(), 206))
            manager.setupDone = true
            return
        }
        env.bannerManager.show()
    }
}
