package app.garravia

/**
 * Where the mute indicator stands.
 */
sealed class Mute {
    /** No reply has said yet. */
    class Unknown(val reason: String? = null) : Mute()

    /** A change toward [toMuted] has been sent and not yet confirmed. */
    class Pending(val toMuted: Boolean) : Mute()
    object Muted : Mute()
    /**
     * Only the unmuted state carries a level.
     */
    class Unmuted(val level: Double) : Mute()

    /** The mute state cannot be had; [reason] says why. */
    class Unavailable(val reason: String) : Mute()

    /** No live link to the TV. */
    object Offline : Mute()
}
