package com.calralin.mmd.components.text_field

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** material3 [TextField] with the parameters the app uses. */
@Composable
fun TextFieldMMD(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    placeholder: (@Composable () -> Unit)? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    singleLine: Boolean = false,
) = TextField(
    value,
    onValueChange,
    modifier,
    enabled,
    placeholder = placeholder,
    keyboardOptions = keyboardOptions,
    singleLine = singleLine,
)
