package pellevan.saykit.core

/**
 * The container of the SDK's parts as its users take it: each user names the small dependency
 * interface it needs (Kotlin users delegate it with `by`, Java users keep it in a field), and this
 * interface extends them. [DefaultAppComponent], created by [ServiceLocator], implements it.
 *
 * Only the dependency interfaces whose getters agree are joined here; others give the same getter
 * name another type (see the README) and stay out until they are reconciled.
 */
interface AppComponent3 :
    Provider,
    DispatcherProvider,
    ContextHolder,
    ContextHolder2,
    ContextSource,
    LocaleDeps,
    CoroutineHost,
    TimeSource2,
    HasAppInfo,
    ClockSource2,
    ServiceLocator4,
    SupportServiceDependencies,
    CatalogueComponent {

    /** The parts that Java users read as fields. */
    companion object {
        @JvmField
        val manifest: ManifestInfo = ManifestInfo(ServiceLocator.application)
    }
}
