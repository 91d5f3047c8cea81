package app.garravia

import androidx.compose.runtime.MutableState

class FieldSelect(@JvmField val selectedField: Keyboard.Field,
    @JvmField val controller: Controller,
    @JvmField val fieldId: MutableState<String>,
    @JvmField val storedText: MutableState<String>,
    @JvmField val statusText: MutableState<String>) : () -> Unit {
    /**
     * Selects the field, loads its stored text through textFor and resets statusText to an
     * empty string.
     */
    override fun invoke() {
        this.fieldId.value = selectedField.id
        this.storedText.value = this.controller.textFor(selectedField.id)
        this.statusText.value = ""
    }
}
