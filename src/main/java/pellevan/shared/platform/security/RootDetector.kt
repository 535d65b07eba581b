package pellevan.shared.platform.security

/**
 * Checks whether the device is rooted.
 */
interface RootDetector
