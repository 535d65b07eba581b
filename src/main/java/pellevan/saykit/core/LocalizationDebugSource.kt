package pellevan.saykit.core

import java.io.File

/** The languages whose localization files are stored beside the config, which the localizations screen lists. */
internal val LocalizationImpl.placementIds: List<String>
    get() = dependencies.directories.configDir.listFiles().orEmpty()
        .map { it.name }
        .filter { it.startsWith("localization_") && it.endsWith(".json") }
        .map { it.removePrefix("localization_").removeSuffix(".json") }
        .sorted()

/** The SDK's parts, whose dispatchers the localizations screen reads the files on. */
internal val LocalizationImpl.components: DefaultAppComponent
    get() = ServiceLocator.appComponent.value

/** The dispatcher for blocking work. */
internal val CoroutineContexts.io
    get() = (this as CoroutineContextsImpl).ioDispatcher.value

/** The stored localization of [language], null when its file is missing or can't be read. */
internal fun fetchString(source: LocalizationImpl, language: String): LocalizationDto? = runCatching {
    val file = File(source.dependencies.directories.configDir, "localization_$language.json")
    source.dependencies.gson.fromJson(file.readText(), LocalizationDto::class.java)
}.getOrNull()

/** Shows each stored localization on the localizations screen. */
internal suspend fun initialLoad(viewModel: PlacementViewModel) {
    viewModel.items.value = viewModel.collectEntries()
}
