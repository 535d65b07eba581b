package pellevan.saykit.core

/**
 * The debug menu's screens, in the order `DebugMenuActivity.showScreen` maps them by ordinal;
 * [backStackName] names each screen's back stack entry.
 */
enum class DebugMenuItem(val backStackName: String) {
    MAIN("main"),
    GENERAL_INFO("general_info"),
    ACTIONS("actions"),
    LOCALIZATIONS("localizations"),
    PAYMENTS("payments"),
    BILLING_ENVIRONMENT("billing_environment"),
    INTERFACE("interface"),
    STORE_PURCHASES("store_purchases"),
    LOCALIZATION("localization"),
    ADS("ads"),
    FPS_LOGS("fps_logs"),
    CONFIG("config"),
    SAYPAY_TRANSACTIONS("saypay_transactions"),
    STORAGE("storage"),
    STORAGE_PREFERENCES("storage_preferences"),
    STORAGE_TEXT_FILE("storage_text_file"),
    LOGS("logs"),
    CONSENT("consent"),
    EDIT_SYMBOLS("edit_symbols"),
    TABULAR_PATH("tabular_path"),
    SALE_SCREEN("sale_screen"),
    FRAGMENT_OWNER("fragment_owner"),
}
