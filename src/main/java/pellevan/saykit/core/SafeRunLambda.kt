package pellevan.saykit.core

import java.util.concurrent.CancellationException

suspend fun safeRunLambda() {
    try {
        ConfigRepository.load()
    } catch (ex: CancellationException) {
        throw ex
    } catch (ex: Throwable) {
        // A failed load does not stop the sync below.
    }

    ConfigRepository.sync()
}
