package pellevan.saykit.core

/** The config-backed settings as the SDK's parts hold them; [RemoteConfigStore] gives them. */
interface DebugSettings
