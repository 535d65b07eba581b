package pellevan.saykit.core

/** Tracks the device's free and total memory, in MB. */
class MemoryTracker(private val ramInfoHelper: RamInfoHelperImpl, private val eventTracker: Analytics) {
    fun trackAvailableMemory() {
        val totalMb = ramInfoHelper.ramInfoProvider.info.total / 1048576L
        eventTracker.trackEvent("available_memory", value1 = ramInfoHelper.freeMemory().toLong(), value2 = totalMb)
    }
}
