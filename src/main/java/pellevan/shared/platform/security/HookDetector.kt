package pellevan.shared.platform.security

/**
 * Checks whether a hooking framework is attached to the app.
 */
interface HookDetector
