package app.garravia

/** What the captions button knows of the TV's caption mode. */
sealed class Captions {
    class Mode(val code: Int) : Captions()
    object Checking : Captions()
    object Switching : Captions()
    class Unknown : Captions()
    class Unavailable(val reason: String) : Captions()
    object Offline : Captions()
}

/** The TV's text input: a focused field, none, or no text session at all. */
sealed class Keyboard {
    class Unavailable : Keyboard()
    object NoField : Keyboard()
    class Field(val id: String, val text: String) : Keyboard()
}

enum class TextResult { Sent, NotSent, Uncertain, NoField, FieldChanged }

/** The id of a focused text field the keyboard screen is offered for. */
typealias Prompt = String

/** What the TV said is playing. */
class NowPlaying(val player: String?, val rate: Double?, val state: Any?, val captionOptions: Boolean?, val receivedAt: Long)

typealias NowPlayingInfo = NowPlaying

/** The TV's media control flags: 0x100 volume, 0x200 skip forward, 0x400 skip back. */
class MediaControls(val flags: Int)
