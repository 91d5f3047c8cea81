/*
 * Holds nine composable lambdas for the about screen, each built once as a JvmField of this object
 * and shared by every caller. Lambdas 1 to 5 each read two string resources and pass them as a
 * pair to Fact, and lambda 6 calls Credits. Lambda 7 shows one formatted paragraph, and lambda 8
 * builds a centered column holding a QR code and two lines of text. Every body first runs a skip
 * test on its changed flags and calls skipToGroupEnd instead of emitting content when the test
 * passes. Lambda 9 takes a row scope and shows one string.
 */
package app.garravia

// Shared composable lambdas of the about screen.
object `ComposableSingletons$AboutKt` {
    @JvmField
    val lambda_1 = androidx.compose.runtime.internal.ComposableLambdaImpl(
        510535996,
        { composer: androidx.compose.runtime.Composer?, changed: Int ->
            val c = composer as androidx.compose.runtime.ComposerImpl
            // The body is skipped only when the two low bits of changed equal 2 and the composer
            // reports it is skipping. For example, changed 2 with skipping true goes to
            // skipToGroupEnd, while changed 3, changed 0, or skipping false all run the body.
            // Lambdas 2 to 8 use this same test.
            if (changed and 3 != 2 || !c.skipping) {
                // about_app is passed first and app_name second, and each is read with the
                // composer. The two strings reach Fact in that order together with the trailing 0.
                kotlin.ResultKt.Fact(
                    androidx.compose.ui.geometry.RectKt.stringResource(R.string.about_app, c),
                    androidx.compose.ui.geometry.RectKt.stringResource(R.string.app_name, c), c, 0
                )
            } else {
                // skipToGroupEnd keeps what the previous composition wrote for this group, so the
                // earlier Fact output stays without the strings being read again.
                c.skipToGroupEnd()
            }
            kotlin.Unit
        }, false
    )

    @JvmField
    val lambda_2 = androidx.compose.runtime.internal.ComposableLambdaImpl(
        -1680073468,
        { composer: androidx.compose.runtime.Composer?, changed: Int ->
            val c = composer as androidx.compose.runtime.ComposerImpl
            if (changed and 3 != 2 || !c.skipping) {
                // Same shape as lambda_1: only the two resource ids differ, here about_made_by
                // followed by made_by_value.
                kotlin.ResultKt.Fact(
                    androidx.compose.ui.geometry.RectKt.stringResource(R.string.about_made_by, c),
                    androidx.compose.ui.geometry.RectKt.stringResource(R.string.made_by_value, c), c, 0
                )
            } else {
                c.skipToGroupEnd()
            }
            kotlin.Unit
        }, false
    )

    @JvmField
    val lambda_3 = androidx.compose.runtime.internal.ComposableLambdaImpl(
        804990243,
        { composer: androidx.compose.runtime.Composer?, changed: Int ->
            val c = composer as androidx.compose.runtime.ComposerImpl
            if (changed and 3 != 2 || !c.skipping) {
                // support_email is passed to Fact only as a string; this lambda attaches no click
                // handler or other action to it.
                kotlin.ResultKt.Fact(
                    androidx.compose.ui.geometry.RectKt.stringResource(R.string.about_questions, c),
                    androidx.compose.ui.geometry.RectKt.stringResource(R.string.support_email, c), c, 0
                )
            } else {
                c.skipToGroupEnd()
            }
            kotlin.Unit
        }, false
    )

    @JvmField
    val lambda_4 = androidx.compose.runtime.internal.ComposableLambdaImpl(
        -1004913342,
        { composer: androidx.compose.runtime.Composer?, changed: Int ->
            val c = composer as androidx.compose.runtime.ComposerImpl
            if (changed and 3 != 2 || !c.skipping) {
                // about_privacy and about_privacy_value form the pair; Fact gets the same trailing
                // 0 as in the other four pair lambdas.
                kotlin.ResultKt.Fact(
                    androidx.compose.ui.geometry.RectKt.stringResource(R.string.about_privacy, c),
                    androidx.compose.ui.geometry.RectKt.stringResource(R.string.about_privacy_value, c), c, 0
                )
            } else {
                c.skipToGroupEnd()
            }
            kotlin.Unit
        }, false
    )

    @JvmField
    val lambda_5 = androidx.compose.runtime.internal.ComposableLambdaImpl(
        1480150369,
        { composer: androidx.compose.runtime.Composer?, changed: Int ->
            val c = composer as androidx.compose.runtime.ComposerImpl
            if (changed and 3 != 2 || !c.skipping) {
                // about_unofficial and about_unofficial_value form the fifth and last pair in this
                // shape.
                kotlin.ResultKt.Fact(
                    androidx.compose.ui.geometry.RectKt.stringResource(R.string.about_unofficial, c),
                    androidx.compose.ui.geometry.RectKt.stringResource(R.string.about_unofficial_value, c), c, 0
                )
            } else {
                c.skipToGroupEnd()
            }
            kotlin.Unit
        }, false
    )

    @JvmField
    val lambda_6 = androidx.compose.runtime.internal.ComposableLambdaImpl(
        -2139656801,
        { composer: androidx.compose.runtime.Composer?, changed: Int ->
            val c = composer as androidx.compose.runtime.ComposerImpl
            if (changed and 3 != 2 || !c.skipping) {
                // Credits is called with 0 and the composer and no strings, unlike the pair
                // lambdas above.
                kotlin.ResultKt.Credits(0, c)
            } else {
                c.skipToGroupEnd()
            }
            kotlin.Unit
        }, false
    )

    @JvmField
    val lambda_7 = androidx.compose.runtime.internal.ComposableLambdaImpl(
        -1997755960,
        { composer: androidx.compose.runtime.Composer?, changed: Int ->
            val c = composer as androidx.compose.runtime.ComposerImpl
            if (changed and 3 != 2 || !c.skipping) {
                // coffee_why is formatted with an array holding one argument, the app_name string,
                // which is looked up first. Any placeholder in coffee_why therefore receives the
                // app name.
                val whyText = androidx.compose.ui.geometry.RectKt.stringResource(
                    R.string.coffee_why,
                    arrayOf(androidx.compose.ui.geometry.RectKt.stringResource(R.string.app_name, c)),
                    c
                )
                // bodyLarge comes from the typography supplied through LocalTypography, so a theme
                // that overrides that style changes this text.
                val bodyLarge = (c.consume(androidx.compose.material3.TypographyKt.LocalTypography) as androidx.compose.material3.Typography).bodyLarge
                // sideDp is used as both the first and third padding values so those two stay
                // equal, and 16f is the second. Under Kotlin's default-argument mask, the final 8
                // (binary 1000) leaves only the fourth value, 0f, at its default.
                val sideDp = 20f
                kotlin.ResultKt.TextMMD__4IGK_g(
                    whyText,
                    androidx.compose.foundation.layout.SpacerKt.`padding_qDBjuR0$default`(
                        androidx.compose.foundation.layout.SizeKt.FillWholeMaxWidth, sideDp, 16f, sideDp, 0f, 8
                    ),
                    0L, androidx.compose.ui.unit.DpKt.getSp(17), null,
                    null, null,
                    0L, null,
                    androidx.compose.ui.text.style.TextAlign(3),
                    0L, 0, false, 0, 0,
                    null, bodyLarge, c, 3072, 0, 65012
                )
            } else {
                c.skipToGroupEnd()
            }
            kotlin.Unit
        }, false
    )

    @JvmField
    val lambda_8 = androidx.compose.runtime.internal.ComposableLambdaImpl(
        249386417,
        { composer: androidx.compose.runtime.Composer?, changed: Int ->
            val c = composer as androidx.compose.runtime.ComposerImpl
            if (changed and 3 != 2 || !c.skipping) {
                // Under Kotlin's default-argument mask, 13 (binary 1101) sets bits 0, 2 and 3.
                // Only the second value, 12f, is therefore taken, and the zeros passed in the
                // other three positions are ignored.
                val colModifier = androidx.compose.foundation.layout.SpacerKt.`padding_qDBjuR0$default`(
                    androidx.compose.foundation.layout.SizeKt.FillWholeMaxWidth, 0f, 12f, 0f, 0f, 13
                )
                // Arrangement.Top with CenterHorizontally stacks the children from the top and
                // centers each one across the column.
                val columnMeasure = androidx.compose.foundation.layout.ColumnKt.columnMeasurePolicy(
                    androidx.compose.foundation.layout.Arrangement.Top,
                    androidx.compose.ui.`Alignment$Companion`.CenterHorizontally,
                    c, 48
                )
                // The hash, the locals and the materialized modifier are read before the node
                // starts, because the setters applied just after it store these values on the
                // node.
                val hash = c.compoundKeyHash
                val locals = c.currentCompositionLocalScope()
                val modifier = androidx.compose.ui.Actual_jvmKt.materializeModifier(c, colModifier)
                val setMeasure = androidx.compose.ui.node.`ComposeUiNode$Companion`.SetMeasurePolicy
                val setLocals = androidx.compose.ui.node.`ComposeUiNode$Companion`.SetResolvedCompositionLocals
                val setHash = androidx.compose.ui.node.`ComposeUiNode$Companion`.SetCompositeKeyHash
                val setMods = androidx.compose.ui.node.`ComposeUiNode$Companion`.SetModifier
                val ctorFun = androidx.compose.ui.node.`ComposeUiNode$Companion`.Constructor
                // The node must be opened before any setter or child runs. On first composition
                // inserting is true and createNode builds it with Constructor; on later passes
                // useNode reuses the existing node.
                c.startReusableNode()
                if (c.inserting) {
                    c.createNode(ctorFun)
                } else {
                    c.useNode()
                }
                // The measure policy and the resolved locals are written on every pass; set_impl
                // receives each value with its matching setter.
                androidx.compose.runtime.AnchoredGroupPath.set_impl(c, columnMeasure, setMeasure)
                androidx.compose.runtime.AnchoredGroupPath.set_impl(c, locals, setLocals)
                // The key hash is written only for a new node or when the remembered value no
                // longer equals hash, so an unchanged hash causes no write.
                if (c.inserting || c.rememberedValue() != hash) {
                    androidx.activity.`BackEventCompat$$ExternalSyntheticOutline0`.m(hash, c, hash, setHash)
                }
                androidx.compose.runtime.AnchoredGroupPath.set_impl(c, modifier, setMods)
                val codeText = androidx.compose.ui.geometry.RectKt.stringResource(R.string.coffee_code, c)
                // size_3ABfNKs receives a single 180f value for the QR code's modifier.
                val qrModifier = androidx.compose.foundation.layout.SizeKt.size_3ABfNKs(180f)
                // The semantics block is remembered for as long as the code text stays the same.
                c.startReplaceGroup(589144034)
                // changed(codeText) is called on every pass so the composer records the current
                // text. Combining its result with the Empty check also builds the block on the
                // very first composition.
                val codeChanged = c.changed(codeText)
                var semanticsBlock = c.rememberedValue()
                if (codeChanged || semanticsBlock === androidx.compose.runtime.`Composer$Companion`.Empty) {
                    semanticsBlock = `MainActivityKt$$ExternalSyntheticLambda74`(codeText, 1)
                    c.updateRememberedValue(semanticsBlock)
                }
                // The cast lets the remembered value be passed to semantics$default as its block
                // argument.
                val describeCode = semanticsBlock as Function1<*, *>
                // end(false) closes the replace group before QrCode runs, which keeps the
                // remembered slot apart from the groups QrCode creates.
                c.end(false)
                // QrCode receives no text of its own here; the code text reaches it only through
                // the semantics block attached to the 180f modifier.
                kotlin.ResultKt.QrCode(
                    androidx.compose.ui.semantics.SemanticsModifierKt.`semantics$default`(qrModifier, describeCode),
                    c, 6
                )
                val scanText = androidx.compose.ui.geometry.RectKt.stringResource(R.string.coffee_scan, c)
                // scan text sits 10f below the QR code through the second padding value alone. It
                // starts from the bare Modifier rather than the full-width one, so it is centered
                // by the column's alignment.
                kotlin.ResultKt.TextMMD__4IGK_g(
                    scanText,
                    androidx.compose.foundation.layout.SpacerKt.`padding_qDBjuR0$default`(
                        androidx.compose.ui.`Modifier$Companion`.`$$INSTANCE`, 0f, 10f, 0f, 0f, 13
                    ),
                    0L, androidx.compose.ui.unit.DpKt.getSp(17), null,
                    null, null,
                    0L, null,
                    androidx.compose.ui.text.style.TextAlign(3),
                    0L, 0, false, 0, 0,
                    null,
                    (c.consume(androidx.compose.material3.TypographyKt.LocalTypography) as androidx.compose.material3.Typography).bodyLarge,
                    c, 3120, 0, 65012
                )
                val coffeeAddr = androidx.compose.ui.geometry.RectKt.stringResource(R.string.coffee_address, c)
                // The address differs from the scan line by a 2f gap, size 19 instead of 17,
                // FontWeight.Bold and the titleMedium style in place of bodyLarge.
                kotlin.ResultKt.TextMMD__4IGK_g(
                    coffeeAddr,
                    androidx.compose.foundation.layout.SpacerKt.`padding_qDBjuR0$default`(
                        androidx.compose.ui.`Modifier$Companion`.`$$INSTANCE`, 0f, 2f, 0f, 0f, 13
                    ),
                    0L, androidx.compose.ui.unit.DpKt.getSp(19), null,
                    androidx.compose.ui.text.font.FontWeight.Bold,
                    null, 0L, null,
                    androidx.compose.ui.text.style.TextAlign(3),
                    0L, 0, false, 0, 0,
                    null,
                    (c.consume(androidx.compose.material3.TypographyKt.LocalTypography) as androidx.compose.material3.Typography).titleMedium,
                    c, 199728, 0, 64980
                )
                // end(true) closes the column node opened by startReusableNode. The QR code, the
                // scan text and the address are its children in that order.
                c.end(true)
            } else {
                c.skipToGroupEnd()
            }
            kotlin.Unit
        }, false
    )

    @JvmField
    val lambda_9 = androidx.compose.runtime.internal.ComposableLambdaImpl(
        2044735716,
        { rowScope: androidx.compose.foundation.layout.RowScopeInstance,
          composer: androidx.compose.runtime.Composer?, changed: Int ->
            val c = composer as androidx.compose.runtime.ComposerImpl
            // This row-scope lambda tests with mask 0x11 (binary 10001) and is skipped only when
            // bit 4 is set, bit 0 is clear and the composer is skipping. Changed 16 while skipping
            // skips; changed 17 or 0 runs the body.
            if (changed and 0x11 == 16 && c.skipping) {
                c.skipToGroupEnd()
            } else {
                // rowScope is never read; coffee_open is passed with every optional argument null
                // or zero.
                kotlin.ResultKt.TextMMD__4IGK_g(
                    androidx.compose.ui.geometry.RectKt.stringResource(R.string.coffee_open, c),
                    null, 0L, 0L, null,
                    null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, c, 0, 0, 131070
                )
            }
            kotlin.Unit
        }, false
    )
}
