package pellevan.saykit.core

/** Where an ad cap counts: in this run ([Session]) or across runs, kept on the device ([Local]). */
enum class CapScope {
    Session,
    Local,
}
