package pellevan.bridge.unity

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The localization file paths as the game reads them: each set as a JSON array of paths. */
class LocalizationPathsFlow(paths: Flow<Set<String>>) : Flow<String> by paths.map({ SayKitJson.toJson(it) })
