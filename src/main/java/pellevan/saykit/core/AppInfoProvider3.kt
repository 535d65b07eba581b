package pellevan.saykit.core

import pellevan.shared.common.AppInfo

/** What the SDK knows of the host app ([SharedModule.Component]). */
interface AppInfoProvider3 {
    val appInfo: AppInfo
}
