package pellevan.shared.platform.security

/**
 * Checks whether the app runs on an emulator.
 */
interface EmulatorDetector
