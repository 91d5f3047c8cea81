package com.calralin.mmd.components.radio_button;

import androidx.activity.BackEventCompat$$ExternalSyntheticOutline0;
import androidx.compose.ui.graphics.Color;

/**
 * Four packed Compose color values for a radio button, split by selected state and enabled state.
 */
public final class RadioButtonColorsMMD {
    public final long selectedColor;
    public final long unselectedColor;
    public final long disabledSelectedColor;
    public final long disabledUnselectedColor;

    public RadioButtonColorsMMD(long selectedColor, long unselectedColor, long disabledSelectedColor, long disabledUnselectedColor) {
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
        this.disabledSelectedColor = disabledSelectedColor;
        this.disabledUnselectedColor = disabledUnselectedColor;
    }

    @Override // java.lang.Object
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || !(other instanceof RadioButtonColorsMMD)) {
            return false;
        }
        RadioButtonColorsMMD radioButtonColorsMMD = (RadioButtonColorsMMD) other;
        // Colors are compared as packed values through Color's equality, so two instances are
        // equal only when all four colors match.
        if (Color.equals_impl0(this.selectedColor, radioButtonColorsMMD.selectedColor) && Color.equals_impl0(this.unselectedColor, radioButtonColorsMMD.unselectedColor) && Color.equals_impl0(this.disabledSelectedColor, radioButtonColorsMMD.disabledSelectedColor) && Color.equals_impl0(this.disabledUnselectedColor, radioButtonColorsMMD.disabledUnselectedColor)) {
            return true;
        }
        return false;
    }

    /**
     * Reads the same four fields as equals, so instances that are equal also hash alike.
     */
    @Override // java.lang.Object
    public final int hashCode() {
        // Each outlined step folds in the next color's hash and multiplies by 31
        return Long.hashCode(this.disabledUnselectedColor) + BackEventCompat$$ExternalSyntheticOutline0.m(BackEventCompat$$ExternalSyntheticOutline0.m(Long.hashCode(this.selectedColor) * 31, 31, this.unselectedColor), 31, this.disabledSelectedColor);
    }
}
