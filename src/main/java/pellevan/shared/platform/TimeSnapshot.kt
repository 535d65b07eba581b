package pellevan.shared.platform

/**
 * A point in time captured for a timed analytics event.
 */
interface TimeSnapshot
