/*
 * Receives a boxed tint color, the composer and change flags, and emits one layout node whose
 * measure policy stacks children top to bottom and centers them horizontally. The node is created
 * when inserting and reused otherwise, then given its measure policy, composition locals, key hash
 * and modifier before any child is emitted. Inside it go a size-30 captions glyph and, when usable
 * is true and a label exists, a text in the labelSmall typography. Both children use the same
 * tint. The final end(false) closes the text's replace group, and end(true) closes the node.
 */
package app.garravia

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Actual_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ComposeUiNode
import kotlin.ResultKt

// Content of the playback strip's captions button: the captions glyph with the
// current captions value below it, in a centered column.
internal class PlaybackCaption(private val ccValue: String?, private val usable: Boolean, private val captions: MutableState<Captions>) : (Any?, Any?, Any?) -> Unit {
  override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
    // The Color's packed value is read as a Long and passed as the tint to both the glyph and the
    // text.
    val tint = (p1 as Color).value.toLong()
    val composer = p2 as ComposerImpl
    var changed = (p3 as Number).toInt()
    // When the caller left the tint's change bits at zero, the composer compares the tint itself:
    // 4 marks it changed, 2 unchanged.
    if ((changed and 6) == 0) {
      changed = changed or (if (composer.changed(tint)) 4 else 2)
    }
    // Masking with 0x13 keeps bits 0, 1 and 4, and 18 needs bits 1 and 4 with bit 0 clear. A
    // changed tint sets 4 instead of 2, the masked value is no longer 18, and the column is drawn
    // again.
    if ((changed and 0x13) == 18 && composer.skipping) {
      composer.skipToGroupEnd()
      return
    }
    val measurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.CenterHorizontally, composer, 48)
    val compoundKeyHash = composer.compoundKeyHash
    val localMap = composer.currentCompositionLocalScope()
    val modifier = Actual_jvmKt.materializeModifier(composer, Modifier)
    val constructor = ComposeUiNode.Constructor
    composer.startReusableNode()
    if (composer.inserting) {
      composer.createNode(constructor)
    } else {
      composer.useNode()
    }
    AnchoredGroupPath.set_impl(composer, measurePolicy, ComposeUiNode.SetMeasurePolicy)
    AnchoredGroupPath.set_impl(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
    // The key hash is written to the node only when inserting or when it differs from the
    // remembered one, so an unchanged hash is not rewritten on recomposition.
    if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
      composer.updateRememberedValue(compoundKeyHash)
      composer.apply(compoundKeyHash, setKeyHash)
    }
    AnchoredGroupPath.set_impl(composer, modifier, ComposeUiNode.SetModifier)
    // The tint's change bits, moved to the position of the callee's color parameter.
    val tintChanged = (changed shl 6) and 0x380
    // A changed tint (flag 4) becomes 4 shl 6 = 256, and an unchanged one (2) becomes 128. Both
    // fit inside 0x380, and the same bits are passed on for the text below.
    ResultKt.GlyphIcon_9IZ8Weo(Glyph.Captions, 30, tint, composer, tintChanged or 0x36)
    // Switching takes precedence over ccValue. Any other captions value shows ccValue, which may
    // be null.
    val captionLabel = when {
      captions.value == Captions.Switching -> "…"
      else -> ccValue
    }
    composer.startReplaceGroup(-1463973157)
    // When usable is false or there is no label, only the glyph appears. The replace group is
    // still opened and closed, so the group structure is the same on every run.
    if (usable && captionLabel != null) {
      ResultKt.TextMMD__4IGK_g(captionLabel, null, tint, 0L, null, null, null, 0L, null, null, 0L, 0, false, 1, 0, null,
        (composer.consume(TypographyKt.LocalTypography) as Typography).labelSmall, composer, tintChanged, 3072, 57338)
    }
    composer.end(false)
    composer.end(true)
  }
}
