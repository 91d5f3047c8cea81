package app.garravia

import androidx.compose.runtime.MutableState

class FieldSelect(@JvmField val value: Keyboard.Field,
    @JvmField val model: Controller,
    @JvmField val feed: MutableState<String>,
    @JvmField val response: MutableState<String>,
    @JvmField val remainingNanos: MutableState<String>) : () -> Unit {
    /**
     * Selects the field, loads its stored text through textFor and resets remainingNanos to an
     * empty string.
     */
    override fun invoke() {
        val field = this.value
        this.feed.value = field.id
        val text = this.model.textFor(field.id)
        this.response.value = text
        this.remainingNanos.value = ""
    }
}
