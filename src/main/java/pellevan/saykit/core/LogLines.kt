package pellevan.saykit.core

/** Writes the line `[tag][subTag] message` to [logger] ([LogUtils]). */
fun logInfo(logger: Logger, tag: String, subTag: String?, message: String?) = LogUtils.log(logger, tag, subTag, message)

/** Writes the line `[tag][subTag] message` ([LogUtils]). */
fun Logger.log(tag: String, subTag: String?, message: String? = null) = LogUtils.log(this, tag, subTag, message)
