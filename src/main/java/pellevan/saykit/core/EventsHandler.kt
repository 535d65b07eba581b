package pellevan.saykit.core

/** Decides when the stored events go to the events server. */
interface EventsHandler {
    suspend fun init()

    suspend fun handleEvents(event: PipelineStage)
}
