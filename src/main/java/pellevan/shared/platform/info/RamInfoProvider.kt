package pellevan.shared.platform.info

import android.app.ActivityManager
import android.content.Context

/** The device's memory in bytes: all of it and what is free now. */
class RamInfo(val total: Long, val free: Long)

/** Reads the device's memory from the system. */
class RamInfoProvider(private val context: Context) {
    val info: RamInfo
        get() {
            val memory = ActivityManager.MemoryInfo()
            (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(memory)
            return RamInfo(memory.totalMem, memory.availMem)
        }
}
