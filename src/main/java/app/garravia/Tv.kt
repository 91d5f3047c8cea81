package app.garravia

/** An Apple TV found on the network. */
data class Tv(val name: String, val host: String, val port: Int, val model: String, val networkId: String?)

/** How the touch surface works; [key] is the saved setting. */
enum class Touchpad(val key: String) { Swipe("swipe"), Arrows("arrows"), Both("both") }

/** An event the TV sent, by its identifier. */
class TvEvent(val identifier: String, val content: Map<out Any?, Any?>)
