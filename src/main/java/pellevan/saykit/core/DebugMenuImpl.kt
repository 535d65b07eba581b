package pellevan.saykit.core

import pellevan.saykit.feature.debug.manager.DebugManagerImpl

/** The debug menu's manager under the names that `SayKit` and the debug parts use. */
typealias DebugMenuImpl = DebugManagerImpl

typealias DebugHub = DebugManagerImpl
