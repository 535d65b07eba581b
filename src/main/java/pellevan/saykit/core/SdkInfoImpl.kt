package pellevan.saykit.core

/** The SDK's version under the name that `SayKit.Version` casts to. */
typealias SdkInfoImpl = VersionInfo

/** The app's version with the analytics segment, under the name that `SayKit.Version` casts to. */
typealias AppVersionWithSegmentImpl = AppVersionProvider
