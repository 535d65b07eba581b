package pellevan.saykit.core

/** One thermal status of the device: its level, name and description. */
class ThermalStatus(@JvmField val level: Int, @JvmField val name: String, @JvmField val details: String)

/** The thermal state tracker under the name that `SayKit.Debug` casts to. */
typealias PowerTrackerImpl = ThermalStateTracker
