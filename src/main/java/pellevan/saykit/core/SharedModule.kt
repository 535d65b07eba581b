package pellevan.saykit.core

import android.app.Application
import android.content.pm.PackageInfo
import android.os.Build
import pellevan.saykit.feature.debug.manager.DebugManagerImpl
import pellevan.shared.common.AppInfo
import pellevan.shared.platform.info.GpuInfoProvider
import pellevan.shared.platform.info.ScreenInfoProvider
import pellevan.shared.platform.info.SystemInfoProvider
import pellevan.shared.platform.info.WindowGpuInfoProvider

/**
 * The parts of the shared module: what the SDK knows of the app, the device and its screen, the
 * support shortcut's handler and the debug menu.
 */
class SharedModule(application: Application) {
    val component: Component = Component(application)

    /** Opens the support page for the support shortcut. */
    val supportShortcutHandler: Lazy<SupportShortcutHandlerImpl> = lazy {
        SupportShortcutHandlerImpl(
            SupportShortcutHandlerImpl.Dependencies(ServiceLocator.coroutineScopeLogic.value, ServiceLocator.supportPageOpener)
        )
    }

    /** The debug menu's manager, which `SayKit.Debug` reads. */
    val debugMenu: Lazy<DebugMenuImpl> = lazy {
        DebugMenuImpl(DebugManagerImpl.Dependencies(ServiceLocator.logger.value, ServiceLocator.coroutineScopeLogic.value))
    }

    class Component(application: Application) : AppInfoProvider3 {
        override val appInfo: AppInfo = application.packageManager.getPackageInfo(application.packageName, 0).let {
            AppInfo(application.packageName, AppInfo.Version(it.versionName.orEmpty(), versionCode(it)))
        }

        val systemInfoProvider: SystemInfoProvider = SystemInfoProvider()

        val screenInfoProvider: ScreenInfoProvider = ScreenInfoProvider(application)

        val gpuInfoProvider: GpuInfoProvider = WindowGpuInfoProvider()

        @Suppress("DEPRECATION")
        private fun versionCode(info: PackageInfo): Int =
            if (Build.VERSION.SDK_INT >= 28) info.longVersionCode.toInt() else info.versionCode
    }
}
