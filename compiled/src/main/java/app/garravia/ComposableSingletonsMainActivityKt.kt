/*
 * Holds twenty-eight composable lambdas for the main screen, each created once as a JvmField of
 * this object. Most read one or two string resources and pass them to TextMMD__4IGK_g, Note,
 * Heading or Item, each behind a skip test on its changed flags. Row-scope lambdas test changed
 * with mask 0x11 and plain lambdas with mask 3. The last three take a Color tint, fold the result
 * of comparing it into their flags and forward it to GlyphIcon with a fixed glyph and size. Lambda
 * 2 alone builds a column node step by step, with a Heading above a Note.
 */
package app.garravia

// Shared composable lambdas of the main screen.
object `ComposableSingletons$MainActivityKt` {
    /**
     * This row-scope lambda emits nothing: in either branch no composable is called, so the row it
     * fills stays empty.
     */
    @JvmField
    val lambda_1 = androidx.compose.runtime.internal.ComposableLambdaImpl(
        141890263,
        { rowScope: androidx.compose.foundation.layout.RowScopeInstance,
          composer: androidx.compose.runtime.Composer?, changed: Int ->
            val c = composer as androidx.compose.runtime.ComposerImpl
            // With mask 0x11 the test only decides whether skipToGroupEnd runs. For changed 16
            // while skipping it does; for changed 0 or 17 the lambda returns Unit without further
            // work.
            if (changed and 0x11 == 16 && c.skipping) {
                c.skipToGroupEnd()
            }
            kotlin.Unit
        }, false
    )

    /**
     * Builds the list introduction as its own column node, writing the node's measure policy,
     * locals, key hash and modifier itself before emitting the two children.
     */
    @JvmField
    val lambda_2 = androidx.compose.runtime.internal.ComposableLambdaImpl(
        -37783478,
        { composer: androidx.compose.runtime.Composer?, changed: Int ->
            val c = composer as androidx.compose.runtime.ComposerImpl
            // Skip test for the plain lambdas: only the two low bits of changed count, and the
            // body is skipped just when they equal 2 while the composer is skipping. Lambdas 3 to
            // 6 and 13 to 22 use the same test.
            if (changed and 3 != 2 || !c.skipping) {
                // Arrangement.Top with Alignment Start stacks the children from the top and lines
                // them up at the start edge instead of centering them.
                val columnMeasure = androidx.compose.foundation.layout.ColumnKt.columnMeasurePolicy(
                    androidx.compose.foundation.layout.Arrangement.Top,
                    androidx.compose.ui.`Alignment$Companion`.Start,
                    c, 0
                )
                // The hash, the locals and the modifier are captured before startReusableNode
                // because the setters applied right after it store exactly these values on the
                // node.
                val hash = c.compoundKeyHash
                val locals = c.currentCompositionLocalScope()
                // The column gets the bare Modifier companion, so it carries no padding, size or
                // width modifier of its own.
                val modifier = androidx.compose.ui.Actual_jvmKt.materializeModifier(c, androidx.compose.ui.`Modifier$Companion`.`$$INSTANCE`)
                val setMeasure = androidx.compose.ui.node.`ComposeUiNode$Companion`.SetMeasurePolicy
                val setLocals = androidx.compose.ui.node.`ComposeUiNode$Companion`.SetResolvedCompositionLocals
                val setHash = androidx.compose.ui.node.`ComposeUiNode$Companion`.SetCompositeKeyHash
                val setMods = androidx.compose.ui.node.`ComposeUiNode$Companion`.SetModifier
                val ctor = androidx.compose.ui.node.`ComposeUiNode$Companion`.Constructor
                // The node must be started before any setter or child. On first composition
                // inserting is true and createNode builds it from Constructor; on recomposition
                // useNode picks up the node that is already there.
                c.startReusableNode()
                if (c.inserting) {
                    c.createNode(ctor)
                } else {
                    c.useNode()
                }
                // The measure policy and resolved locals are set on every pass; set_impl is given
                // each value together with the matching setter from the ComposeUiNode companion.
                androidx.compose.runtime.AnchoredGroupPath.set_impl(c, columnMeasure, setMeasure)
                androidx.compose.runtime.AnchoredGroupPath.set_impl(c, locals, setLocals)
                // The key hash is written only for a new node or when the remembered value no
                // longer matches, so a stable hash causes no write on recomposition.
                if (c.inserting || c.rememberedValue() != hash) {
                    androidx.activity.`BackEventCompat$$ExternalSyntheticOutline0`.m(hash, c, hash, setHash)
                }
                androidx.compose.runtime.AnchoredGroupPath.set_impl(c, modifier, setMods)
                // Heading is emitted before Note, and children of a Top-arranged column are placed
                // in emission order. The title therefore sits above the intro text.
                val headingText = androidx.compose.ui.geometry.RectKt.stringResource(R.string.list_intro_title, c)
                MainActivityKt.Heading(headingText, c, 0)
                val introText = androidx.compose.ui.geometry.RectKt.stringResource(R.string.list_intro, c)
                MainActivityKt.Note(introText, null, c, 0)
                // end(true) closes the node opened by startReusableNode. Moving it before the two
                // children would leave them outside this column.
                c.end(true)
            } else {
                c.skipToGroupEnd()
            }
            kotlin.Unit
        }, false
    )

    /**
     * Shows list_steps through Note with a null second argument, the same call shape used by the
     * away and empty messages in lambdas 4 and 13.
     */
    @JvmField
    val lambda_3 = androidx.compose.runtime.internal.ComposableLambdaImpl(
        1362003969,
        { composer: androidx.compose.runtime.Composer?, changed: Int ->
            val c = composer as androidx.compose.runtime.ComposerImpl
            if (changed and 3 != 2 || !c.skipping) {
                val stepsText = androidx.compose.ui.geometry.RectKt.stringResource(R.string.list_steps, c)
                MainActivityKt.Note(stepsText, null, c, 0)
            } else {
                c.skipToGroupEnd()
            }
            kotlin.Unit
        }, false
    )

    @JvmField
    val lambda_4 = androidx.compose.runtime.internal.ComposableLambdaImpl(
        -1727693459,
        { composer: androidx.compose.runtime.Composer?, changed: Int ->
            val c = composer as androidx.compose.runtime.ComposerImpl
            if (changed and 3 != 2 || !c.skipping) {
                // away_no_other goes to Note exactly as list_steps does. Between lambdas 3 and 4
                // only the resource id and the first constructor argument differ.
                val awayText = androidx.compose.ui.geometry.RectKt.stringResource(R.string.away_no_other, c)
                MainActivityKt.Note(awayText, null, c, 0)
            } else {
                c.skipToGroupEnd()
            }
            kotlin.Unit
        }, false
    )

    @JvmField
    val lambda_5 = androidx.compose.runtime.internal.ComposableLambdaImpl(
        2088713299,
        { composer: androidx.compose.runtime.Composer?, changed: Int ->
            val c = composer as androidx.compose.runtime.ComposerImpl
            if (changed and 3 != 2 || !c.skipping) {
                // choose_tv is passed to Heading, which is called with only the text, the composer
                // and 0, so it receives no modifier from here.
                val chooseTvText = androidx.compose.ui.geometry.RectKt.stringResource(R.string.choose_tv, c)
                MainActivityKt.Heading(chooseTvText, c, 0)
            } else {
                c.skipToGroupEnd()
            }
            kotlin.Unit
        }, false
    )

    @JvmField
    val lambda_6 = androidx.compose.runtime.internal.ComposableLambdaImpl(
        -263317582,
        { composer: androidx.compose.runtime.Composer?, changed: Int ->
            val c = composer as androidx.compose.runtime.ComposerImpl
            if (changed and 3 != 2 || !c.skipping) {
                // lambda_6 takes no row scope, so it uses the mask-3 skip test even though it
                // shows a single string the way the row-scope button lambdas do.
                kotlin.ResultKt.TextMMD__4IGK_g(
                    androidx.compose.ui.geometry.RectKt.stringResource(R.string.code, c),
                    null, 0L, 0L,
                    null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, c, 0, 0, 131070
                )
            } else {
                c.skipToGroupEnd()
            }
            kotlin.Unit
        }, false
    )

    /**
     * Row-scope text lambdas 7 to 12 and 23 to 25 share one shape. Each passes a single resource
     * string to TextMMD__4IGK_g with every optional argument null or zero and 131070 as the final
     * argument; only the resource id changes.
     */
    @JvmField
    val lambda_7 = androidx.compose.runtime.internal.ComposableLambdaImpl(
        1996996511,
        { rowScope: androidx.compose.foundation.layout.RowScopeInstance,
          composer: androidx.compose.runtime.Composer?, changed: Int ->
            val c = composer as androidx.compose.runtime.ComposerImpl
            // Mask 0x11 keeps bits 0 and 4, and the body is skipped only when the result is 16 and
            // the composer is skipping. Changed 17, with bit 0 set, always runs the body.
            if (changed and 0x11 == 16 && c.skipping) {
                c.skipToGroupEnd()
            } else {
                kotlin.ResultKt.TextMMD__4IGK_g(
                    androidx.compose.ui.geometry.RectKt.stringResource(R.string.pair, c),
                    null, 0L, 0L, null,
                    null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, c, 0, 0, 131070
                )
            }
            kotlin.Unit
        }, false
    )

    @JvmField
    val lambda_8 = androidx.compose.runtime.internal.ComposableLambdaImpl(
        795245149,
        { rowScope: androidx.compose.foundation.layout.RowScopeInstance,
          composer: androidx.compose.runtime.Composer?, changed: Int ->
            val c = composer as androidx.compose.runtime.ComposerImpl
            if (changed and 0x11 == 16 && c.skipping) {
                c.skipToGroupEnd()
            } else {
                // cancel is read at composition time, like every other label here, so the text
                // follows the resources of the current configuration.
                kotlin.ResultKt.TextMMD__4IGK_g(
                    androidx.compose.ui.geometry.RectKt.stringResource(R.string.cancel, c),
                    null, 0L, 0L, null,
                    null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, c, 0, 0, 131070
                )
            }
            kotlin.Unit
        }, false
    )

    @JvmField
    val lambda_9 = androidx.compose.runtime.internal.ComposableLambdaImpl(
        816941552,
        { rowScope: androidx.compose.foundation.layout.RowScopeInstance,
          composer: androidx.compose.runtime.Composer?, changed: Int ->
            val c = composer as androidx.compose.runtime.ComposerImpl
            // Reads the same cancel string as lambda_8 but is a separate instance, with its own
            // first constructor argument, 816941552 against 795245149.
            if (changed and 0x11 == 16 && c.skipping) {
                c.skipToGroupEnd()
            } else {
                kotlin.ResultKt.TextMMD__4IGK_g(
                    androidx.compose.ui.geometry.RectKt.stringResource(R.string.cancel, c),
                    null, 0L, 0L, null,
                    null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, c, 0, 0, 131070
                )
            }
            kotlin.Unit
        }, false
    )

    @JvmField
    val lambda_10 = androidx.compose.runtime.internal.ComposableLambdaImpl(
        -1060540711,
        { rowScope: androidx.compose.foundation.layout.RowScopeInstance,
          composer: androidx.compose.runtime.Composer?, changed: Int ->
            val c = composer as androidx.compose.runtime.ComposerImpl
            if (changed and 0x11 == 16 && c.skipping) {
                c.skipToGroupEnd()
            } else {
                // forget, and refresh and clear below, follow the same shape, so a new label of
                // this kind needs only a new resource id.
                kotlin.ResultKt.TextMMD__4IGK_g(
                    androidx.compose.ui.geometry.RectKt.stringResource(R.string.forget, c),
                    null, 0L, 0L, null,
                    null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, c, 0, 0, 131070
                )
            }
            kotlin.Unit
        }, false
    )

    @JvmField
    val lambda_11 = androidx.compose.runtime.internal.ComposableLambdaImpl(
        2079741533,
        { rowScope: androidx.compose.foundation.layout.RowScopeInstance,
          composer: androidx.compose.runtime.Composer?, changed: Int ->
            val c = composer as androidx.compose.runtime.ComposerImpl
            if (changed and 0x11 == 16 && c.skipping) {
                c.skipToGroupEnd()
            } else {
                // refresh is passed with the same fixed trailing arguments, the composer followed
                // by 0, 0 and 131070.
                kotlin.ResultKt.TextMMD__4IGK_g(
                    androidx.compose.ui.geometry.RectKt.stringResource(R.string.refresh, c),
                    null, 0L, 0L, null,
                    null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, c, 0, 0, 131070
                )
            }
            kotlin.Unit
        }, false
    )

    @JvmField
    val lambda_12 = androidx.compose.runtime.internal.ComposableLambdaImpl(
        1801506822,
        { rowScope: androidx.compose.foundation.layout.RowScopeInstance,
          composer: androidx.compose.runtime.Composer?, changed: Int ->
            val c = composer as androidx.compose.runtime.ComposerImpl
            if (changed and 0x11 == 16 && c.skipping) {
                c.skipToGroupEnd()
            } else {
                // clear is the last of the consecutive row-scope labels; show_keyboard,
                // use_this_field and done later in the object repeat the shape.
                kotlin.ResultKt.TextMMD__4IGK_g(
                    androidx.compose.ui.geometry.RectKt.stringResource(R.string.clear, c),
                    null, 0L, 0L, null,
                    null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, c, 0, 0, 131070
                )
            }
            kotlin.Unit
        }, false
    )

    @JvmField
    val lambda_13 = androidx.compose.runtime.internal.ComposableLambdaImpl(
        -1660220610,
        { composer: androidx.compose.runtime.Composer?, changed: Int ->
            val c = composer as androidx.compose.runtime.ComposerImpl
            if (changed and 3 != 2 || !c.skipping) {
                // empty goes through the same Note call, with null second argument, as the intro,
                // steps and away texts.
                val emptyText = androidx.compose.ui.geometry.RectKt.stringResource(R.string.empty, c)
                MainActivityKt.Note(emptyText, null, c, 0)
            } else {
                c.skipToGroupEnd()
            }
            kotlin.Unit
        }, false
    )

    @JvmField
    val lambda_14 = androidx.compose.runtime.internal.ComposableLambdaImpl(
        -112594756,
        { composer: androidx.compose.runtime.Composer?, changed: Int ->
            val c = composer as androidx.compose.runtime.ComposerImpl
            if (changed and 3 != 2 || !c.skipping) {
                // Item receives the first string, then the second, followed by null, false, null,
                // 0 and 28. Lambdas 14 to 21 keep those trailing arguments fixed and vary only the
                // two resource ids.
                val swipeAction = androidx.compose.ui.geometry.RectKt.stringResource(R.string.help_swipe, c)
                val swipeResult = androidx.compose.ui.geometry.RectKt.stringResource(R.string.help_move, c)
                MainActivityKt.Item(swipeAction, swipeResult, null, false, null, c, 0, 28)
            } else {
                c.skipToGroupEnd()
            }
            kotlin.Unit
        }, false
    )

    @JvmField
    val lambda_15 = androidx.compose.runtime.internal.ComposableLambdaImpl(
        61165171,
        { composer: androidx.compose.runtime.Composer?, changed: Int ->
            val c = composer as androidx.compose.runtime.ComposerImpl
            if (changed and 3 != 2 || !c.skipping) {
                // help_tap is paired with btn_select rather than with a help_ resource, so the
                // second text shown for this entry comes from btn_select.
                val tapAction = androidx.compose.ui.geometry.RectKt.stringResource(R.string.help_tap, c)
                val tapResult = androidx.compose.ui.geometry.RectKt.stringResource(R.string.btn_select, c)
                MainActivityKt.Item(tapAction, tapResult, null, false, null, c, 0, 28)
            } else {
                c.skipToGroupEnd()
            }
            kotlin.Unit
        }, false
    )

    @JvmField
    val lambda_16 = androidx.compose.runtime.internal.ComposableLambdaImpl(
        1347647476,
        { composer: androidx.compose.runtime.Composer?, changed: Int ->
            val c = composer as androidx.compose.runtime.ComposerImpl
            if (changed and 3 != 2 || !c.skipping) {
                // help_hold is paired with help_options; the Item call is otherwise identical to
                // the swipe and tap entries.
                val holdAction = androidx.compose.ui.geometry.RectKt.stringResource(R.string.help_hold, c)
                val holdResult = androidx.compose.ui.geometry.RectKt.stringResource(R.string.help_options, c)
                MainActivityKt.Item(holdAction, holdResult, null, false, null, c, 0, 28)
            } else {
                c.skipToGroupEnd()
            }
            kotlin.Unit
        }, false
    )

    @JvmField
    val lambda_17 = androidx.compose.runtime.internal.ComposableLambdaImpl(
        -1660837515,
        { composer: androidx.compose.runtime.Composer?, changed: Int ->
            val c = composer as androidx.compose.runtime.ComposerImpl
            if (changed and 3 != 2 || !c.skipping) {
                // help_hold_tv is paired with control_center, the second pair whose second string
                // lacks a help_ prefix.
                val holdTvAction = androidx.compose.ui.geometry.RectKt.stringResource(R.string.help_hold_tv, c)
                val holdTvResult = androidx.compose.ui.geometry.RectKt.stringResource(R.string.control_center, c)
                MainActivityKt.Item(holdTvAction, holdTvResult, null, false, null, c, 0, 28)
            } else {
                c.skipToGroupEnd()
            }
            kotlin.Unit
        }, false
    )

    @JvmField
    val lambda_18 = androidx.compose.runtime.internal.ComposableLambdaImpl(
        -374355210,
        { composer: androidx.compose.runtime.Composer?, changed: Int ->
            val c = composer as androidx.compose.runtime.ComposerImpl
            if (changed and 3 != 2 || !c.skipping) {
                // help_side_buttons is paired with help_volume, again with false and both nulls
                // passed unchanged.
                val sideAction = androidx.compose.ui.geometry.RectKt.stringResource(R.string.help_side_buttons, c)
                val sideResult = androidx.compose.ui.geometry.RectKt.stringResource(R.string.help_volume, c)
                MainActivityKt.Item(sideAction, sideResult, null, false, null, c, 0, 28)
            } else {
                c.skipToGroupEnd()
            }
            kotlin.Unit
        }, false
    )

    @JvmField
    val lambda_19 = androidx.compose.runtime.internal.ComposableLambdaImpl(
        912127095,
        { composer: androidx.compose.runtime.Composer?, changed: Int ->
            val c = composer as androidx.compose.runtime.ComposerImpl
            if (changed and 3 != 2 || !c.skipping) {
                // help_arrows_touchpad is paired with help_tap_edge in the same fixed Item call.
                val arrowsAction = androidx.compose.ui.geometry.RectKt.stringResource(R.string.help_arrows_touchpad, c)
                val arrowsResult = androidx.compose.ui.geometry.RectKt.stringResource(R.string.help_tap_edge, c)
                MainActivityKt.Item(arrowsAction, arrowsResult, null, false, null, c, 0, 28)
            } else {
                c.skipToGroupEnd()
            }
            kotlin.Unit
        }, false
    )

    @JvmField
    val lambda_20 = androidx.compose.runtime.internal.ComposableLambdaImpl(
        -2096357896,
        { composer: androidx.compose.runtime.Composer?, changed: Int ->
            val c = composer as androidx.compose.runtime.ComposerImpl
            if (changed and 3 != 2 || !c.skipping) {
                // tp_both and tp_both_detail use a tp_ prefix instead of help_, but they go
                // through the same Item call with the same trailing arguments.
                val bothAction = androidx.compose.ui.geometry.RectKt.stringResource(R.string.tp_both, c)
                val bothResult = androidx.compose.ui.geometry.RectKt.stringResource(R.string.tp_both_detail, c)
                MainActivityKt.Item(bothAction, bothResult, null, false, null, c, 0, 28)
            } else {
                c.skipToGroupEnd()
            }
            kotlin.Unit
        }, false
    )

    @JvmField
    val lambda_21 = androidx.compose.runtime.internal.ComposableLambdaImpl(
        -809875591,
        { composer: androidx.compose.runtime.Composer?, changed: Int ->
            val c = composer as androidx.compose.runtime.ComposerImpl
            if (changed and 3 != 2 || !c.skipping) {
                // help_cc_off and help_foreign_parts make up the last Item pair in this object.
                val ccOffAction = androidx.compose.ui.geometry.RectKt.stringResource(R.string.help_cc_off, c)
                val ccOffResult = androidx.compose.ui.geometry.RectKt.stringResource(R.string.help_foreign_parts, c)
                MainActivityKt.Item(ccOffAction, ccOffResult, null, false, null, c, 0, 28)
            } else {
                c.skipToGroupEnd()
            }
            kotlin.Unit
        }, false
    )

    @JvmField
    val lambda_22 = androidx.compose.runtime.internal.ComposableLambdaImpl(
        -1307486779,
        { composer: androidx.compose.runtime.Composer?, changed: Int ->
            val c = composer as androidx.compose.runtime.ComposerImpl
            if (changed and 3 != 2 || !c.skipping) {
                // kb_placeholder is shown from a plain lambda with no row scope, so it uses the
                // mask-3 test and never receives a RowScopeInstance.
                kotlin.ResultKt.TextMMD__4IGK_g(
                    androidx.compose.ui.geometry.RectKt.stringResource(R.string.kb_placeholder, c),
                    null, 0L, 0L, null,
                    null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, c, 0, 0, 131070
                )
            } else {
                c.skipToGroupEnd()
            }
            kotlin.Unit
        }, false
    )

    @JvmField
    val lambda_23 = androidx.compose.runtime.internal.ComposableLambdaImpl(
        -792778794,
        { rowScope: androidx.compose.foundation.layout.RowScopeInstance,
          composer: androidx.compose.runtime.Composer?, changed: Int ->
            val c = composer as androidx.compose.runtime.ComposerImpl
            if (changed and 0x11 == 16 && c.skipping) {
                c.skipToGroupEnd()
            } else {
                // show_keyboard uses the row-scope shape and the mask-0x11 skip test.
                kotlin.ResultKt.TextMMD__4IGK_g(
                    androidx.compose.ui.geometry.RectKt.stringResource(R.string.show_keyboard, c),
                    null, 0L, 0L, null,
                    null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, c, 0, 0, 131070
                )
            }
            kotlin.Unit
        }, false
    )

    @JvmField
    val lambda_24 = androidx.compose.runtime.internal.ComposableLambdaImpl(
        -874195173,
        { rowScope: androidx.compose.foundation.layout.RowScopeInstance,
          composer: androidx.compose.runtime.Composer?, changed: Int ->
            val c = composer as androidx.compose.runtime.ComposerImpl
            if (changed and 0x11 == 16 && c.skipping) {
                c.skipToGroupEnd()
            } else {
                // use_this_field follows the same row-scope shape, with only the resource id
                // changed.
                kotlin.ResultKt.TextMMD__4IGK_g(
                    androidx.compose.ui.geometry.RectKt.stringResource(R.string.use_this_field, c),
                    null, 0L, 0L, null,
                    null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, c, 0, 0, 131070
                )
            }
            kotlin.Unit
        }, false
    )

    @JvmField
    val lambda_25 = androidx.compose.runtime.internal.ComposableLambdaImpl(
        -651958982,
        { rowScope: androidx.compose.foundation.layout.RowScopeInstance,
          composer: androidx.compose.runtime.Composer?, changed: Int ->
            val c = composer as androidx.compose.runtime.ComposerImpl
            if (changed and 0x11 == 16 && c.skipping) {
                c.skipToGroupEnd()
            } else {
                // done completes the row-scope labels and keeps the shared trailing 131070.
                kotlin.ResultKt.TextMMD__4IGK_g(
                    androidx.compose.ui.geometry.RectKt.stringResource(R.string.done, c),
                    null, 0L, 0L, null,
                    null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, c, 0, 0, 131070
                )
            }
            kotlin.Unit
        }, false
    )

    /**
     * This icon lambda takes a Color tint, derives change flags for it and passes the tint to
     * GlyphIcon with Glyph.SkipBack and a fixed 30f size.
     */
    @JvmField
    val lambda_26 = androidx.compose.runtime.internal.ComposableLambdaImpl(
        1926306487,
        { tint: androidx.compose.ui.graphics.Color, composer: androidx.compose.runtime.Composer?, changed: Int ->
            val tintVal = tint.value
            val c = composer as androidx.compose.runtime.ComposerImpl
            var flags = changed
            // When neither bit 1 nor bit 2 of changed is set, no result for the tint is carried
            // in, so the composer compares the value itself and sets 4 when it changed or 2 when
            // it did not. If either bit is already set, this comparison is skipped.
            if (flags and 6 == 0) {
                flags = flags or if (c.changed(tintVal)) 4 else 2
            }
            // Mask 0x13 keeps bits 0, 1 and 4, and the body is skipped only when the result is 18
            // while the composer is skipping. For example, changed 16 with an unchanged tint
            // becomes 18 and skips. With a changed tint it becomes 20, and 20 and 0x13 is 16, so
            // the icon is composed again.
            if (flags and 0x13 != 18 || !c.skipping) {
                // (flags shl 6) and 896 moves bits 1 to 3 of flags into bits 7 to 9, carrying the
                // tint result into GlyphIcon's flags, and 54 is then ORed in. Flags 18 gives 1152
                // and 896 = 128, or 182; flags 20 gives 256, or 310.
                kotlin.ResultKt.GlyphIcon_9IZ8Weo(
                    Glyph.SkipBack,
                    30f, tintVal, c, (flags shl 6) and 896 or 54
                )
            } else {
                c.skipToGroupEnd()
            }
            kotlin.Unit
        }, false
    )

    @JvmField
    val lambda_27 = androidx.compose.runtime.internal.ComposableLambdaImpl(
        -1609397522,
        { tint: androidx.compose.ui.graphics.Color, composer: androidx.compose.runtime.Composer?, changed: Int ->
            val tintVal = tint.value
            val c = composer as androidx.compose.runtime.ComposerImpl
            var flags = changed
            if (flags and 6 == 0) {
                flags = flags or if (c.changed(tintVal)) 4 else 2
            }
            if (flags and 0x13 != 18 || !c.skipping) {
                // The flag handling matches lambda_26 exactly, with only the glyph changed. Any
                // change to this bit layout has to be made in all three icon lambdas together.
                kotlin.ResultKt.GlyphIcon_9IZ8Weo(
                    Glyph.Keyboard,
                    30f, tintVal, c, (flags shl 6) and 896 or 54
                )
            } else {
                c.skipToGroupEnd()
            }
            kotlin.Unit
        }, false
    )

    @JvmField
    val lambda_28 = androidx.compose.runtime.internal.ComposableLambdaImpl(
        -210443920,
        { tint: androidx.compose.ui.graphics.Color, composer: androidx.compose.runtime.Composer?, changed: Int ->
            val tintVal = tint.value
            val c = composer as androidx.compose.runtime.ComposerImpl
            var flags = changed
            if (flags and 6 == 0) {
                flags = flags or if (c.changed(tintVal)) 4 else 2
            }
            if (flags and 0x13 != 18 || !c.skipping) {
                // Glyph.SkipForward takes the same 30f size and the same shifted tint flags as the
                // SkipBack and Keyboard icons.
                kotlin.ResultKt.GlyphIcon_9IZ8Weo(
                    Glyph.SkipForward,
                    30f, tintVal, c, (flags shl 6) and 896 or 54
                )
            } else {
                c.skipToGroupEnd()
            }
            kotlin.Unit
        }, false
    )
}
