package pellevan.saykit.core

/** The callbacks of the report shown instead of a snapshot, as the ad manager holds them ([ReportInsteadSnapshotHolder]). */
interface ReportInsteadSnapshotProvider

/** The same holder under the name that `SayKit` casts to. */
typealias ReportInsteadSnapshotCallbacks = ReportInsteadSnapshotHolder
