/*
 * Captures every argument of one TextMMD__4IGK_g call except the composer, in the same order. When
 * invoked with a composer, it makes that same call again, so the text can be composed again with
 * identical inputs. The second argument of invoke is not read. Instead, the change flags come from
 * the captured words: bit 0 is forced on in the first word, and both words then go through
 * updateChangedFlags. It returns Unit.INSTANCE to satisfy the Kotlin function type.
 */
package com.calralin.mmd.components.text;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontStyle;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.style.TextAlign;
import androidx.compose.ui.text.style.TextDecoration;

import com.calralin.mmd.components.text.TextMMDKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class TextMMDContent implements Function2 {
    public final TextAlign textAlign;
    public final long lineHeight;
    public final int overflow;
    public final boolean softWrap;
    public final int maxLines;
    public final int minLines;
    public final Function1 onTextLayout;
    public final TextStyle style;
    /**
     * The first change-flag word from the original call. On replay it is ORed with 1 before
     * updateChangedFlags.
     */
    public final int changed;
    /**
     * The second change-flag word. On replay it goes through updateChangedFlags without the extra
     * bit.
     */
    public final int changed1;
    public final String text;
    public final Modifier modifier;
    /**
     * Passed as the last argument, unchanged, on every replay.
     */
    public final int defaultFlags;
    public final long color;
    public final long fontSize;
    public final FontStyle fontStyle;
    public final FontWeight fontWeight;
    public final FontFamily fontFamily;
    public final long letterSpacing;
    public final TextDecoration textDecoration;

    public TextMMDContent(String text, Modifier modifier, long color, long fontSize, FontStyle fontStyle, FontWeight fontWeight, FontFamily fontFamily, long letterSpacing, TextDecoration textDecoration, TextAlign textAlign, long lineHeight, int overflow, boolean softWrap, int maxLines, int minLines, Function1 onTextLayout, TextStyle style, int changed, int changed1, int defaultFlags) {
        this.text = text;
        this.modifier = modifier;
        this.color = color;
        this.fontSize = fontSize;
        this.fontStyle = fontStyle;
        this.fontWeight = fontWeight;
        this.fontFamily = fontFamily;
        this.letterSpacing = letterSpacing;
        this.textDecoration = textDecoration;
        this.textAlign = textAlign;
        this.lineHeight = lineHeight;
        this.overflow = overflow;
        this.softWrap = softWrap;
        this.maxLines = maxLines;
        this.minLines = minLines;
        this.onTextLayout = onTextLayout;
        this.style = style;
        this.changed = changed;
        this.changed1 = changed1;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Throws ClassCastException if the first argument is anything other than a ComposerImpl.
        ComposerImpl composer = (ComposerImpl) composerArg;

        // Setting bit 0 turns a captured changed of 0b0110 into 0b0111 before updateChangedFlags.
        // The composer is the only value not taken from the captured fields.
        TextMMDKt.TextMMD__4IGK_g(this.text, this.modifier, this.color, this.fontSize, this.fontStyle, this.fontWeight, this.fontFamily, this.letterSpacing, this.textDecoration, this.textAlign, this.lineHeight, this.overflow, this.softWrap, this.maxLines, this.minLines, this.onTextLayout, this.style, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), RecomposeScopeImplKt.updateChangedFlags(this.changed1), this.defaultFlags);

        return Unit.INSTANCE;
    }
}
