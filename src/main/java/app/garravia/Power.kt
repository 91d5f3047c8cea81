package app.garravia

/**
 * Pending and Unknown lack equals, so compare them by type, not value.
 */
sealed class Power {
    object Awake : Power()
    object Asleep : Power()
    // A wake/sleep has been requested; toAwake is the requested state.
    class Pending(val toAwake: Boolean) : Power()
    class Unknown(val reason: String) : Power()
    object Offline : Power()
}
