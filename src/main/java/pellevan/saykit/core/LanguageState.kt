package pellevan.saykit.core

import kotlinx.coroutines.flow.StateFlow

/** A language code that may change: [state] gives it and each change, [code] the code now. */
class LanguageState(val state: StateFlow<String>) {
    val code: String
        get() = state.value
}
