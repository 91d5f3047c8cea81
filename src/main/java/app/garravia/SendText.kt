/*
 * Types text into the current keyboard field and reports the outcome through result. It first
 * checks that the field still matches fieldId. If the text extends what was last sent, only the
 * new suffix goes out; otherwise the field is reset and the whole text is inserted. sentField and
 * sentText record what was sent for the next call.
 */
package app.garravia

import kotlin.jvm.internal.Ref

internal suspend fun Companion.sendText(controller: Controller, result: Ref.ObjectRef<TextResult>, fieldId: String, text: String) {
    val field = controller._keyboard.value as? Keyboard.Field ?: run {
        result.element = TextResult.NoField
        return
    }
    if (field.id != fieldId) {
        result.element = TextResult.FieldChanged
        return
    }
    // The field id is the hex form of the session UUID bytes
    val sessionBytes = ByteArray(field.id.length / 2) { field.id.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
    var sentPrefix = if (controller.sentField == fieldId) controller.sentText ?: field.text else field.text
    // This is set before any event is sent, so a throw partway through leaves the result Uncertain
    // rather than Sent.
    result.element = TextResult.Uncertain
    // For example, if "hel" was last sent to this field and text is "hello", only "lo" is
    // inserted.
    if (text.startsWith(sentPrefix)) {
        text.substring(sentPrefix.length).takeIf { it.isNotEmpty() }?.let { insertion -> event("_tiC", mapOf("_tiV" to 1, "_tiD" to insert(insertion, sessionBytes))) }
    } else {
        // Reset the field with archived text operations, then insert the whole text
        event("_tiC", mapOf("_tiV" to 1, "_tiD" to BinaryPlist.write(mapOf(
            "\$version" to 100000,
            "\$archiver" to "RTIKeyedArchiver",
            "\$top" to mapOf("textOperations" to Uid(1)),
            "\$objects" to listOf(
                "\$null",
                mapOf("\$class" to Uid(7), "targetSessionUUID" to Uid(5), "keyboardOutput" to Uid(2), "textToAssert" to Uid(4)),
                mapOf("\$class" to Uid(3)), classOf("TIKeyboardOutput"), "", mapOf("NS.uuidbytes" to sessionBytes, "\$class" to Uid(6)), classOf("NSUUID"), classOf("RTITextOperations")
            )
        ))))
        if (text.isNotEmpty()) event("_tiC", mapOf("_tiV" to 1, "_tiD" to insert(text, sessionBytes)))
    }
    controller.sentField = fieldId
    controller.sentText = text
    result.element = TextResult.Sent
}
