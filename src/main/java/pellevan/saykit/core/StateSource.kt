package pellevan.saykit.core

interface StateSource {
    suspend fun fetch(): ConfigState
    suspend fun fetchWithState(state: ConfigState): ConfigState?
}
