package pellevan.saykit.core

class LoadConfigLambda {
    /** Fetches config, stores the result, and applies it if one was returned. */
    suspend operator fun invoke() {
        val result = ConfigRepository.fetchConfig()
        if (result != null) {
            ConfigRepository.config = result
            ConfigRepository.applyConfig(result)
            ConfigRepository.loaded = true
        }
    }
}
