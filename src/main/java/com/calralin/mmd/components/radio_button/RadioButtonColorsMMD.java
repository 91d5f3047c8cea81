/*
 * Holds four radio button colors, each as a packed long, and gives them value semantics. Two
 * instances are equal exactly when all four longs match, and the hash mixes the same four fields,
 * so equal instances always hash alike.
 */
package com.calralin.mmd.components.radio_button;

import androidx.compose.ui.graphics.Color;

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

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || !(other instanceof RadioButtonColorsMMD)) {
            return false;
        }
        RadioButtonColorsMMD otherColors = (RadioButtonColorsMMD) other;
        // Compares the raw long bits, so two colors count as equal only when their packed
        // encodings match exactly.
        if (this.selectedColor == otherColors.selectedColor && this.unselectedColor == otherColors.unselectedColor && this.disabledSelectedColor == otherColors.disabledSelectedColor && this.disabledUnselectedColor == otherColors.disabledUnselectedColor) {
            return true;
        }
        return false;
    }

    /**
     * Computes ((h(selected)*31 + h(unselected))*31 + h(disabledSelected))*31 +
     * h(disabledUnselected). For example, with every field hash equal to 1, this gives 30784.
     */
    @Override
    public final int hashCode() {
        // Each outlined step folds in the next color's hash and multiplies by 31
        return Long.hashCode(this.disabledUnselectedColor) + ((((Long.hashCode(this.selectedColor) * 31) + Long.hashCode(this.unselectedColor)) * 31 + Long.hashCode(this.disabledSelectedColor)) * 31);
    }
}
