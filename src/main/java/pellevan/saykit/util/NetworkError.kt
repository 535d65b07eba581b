package pellevan.saykit.util

/** A server answered, but not with what the SDK asked for. */
class NetworkError(message: String) : Exception(message)
