/*
 * Builds the About area's pages: a list of app facts with links to three documents and a coffee
 * page, the document pages themselves, and the coffee page with its QR code. Each document is a
 * fixed list of blocks that DocumentPage lays out one per list item, with DocBlock choosing the
 * padding, style and extras for each block kind. The DocParts ids used here are 0 (trim a string),
 * 2 (mark a node as a heading) and 5 (draw a dashed rule).
 */
package app.garravia

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calralin.mmd.ThemeMMDContent
import com.calralin.mmd.components.buttons.ButtonMMD
import com.calralin.mmd.components.text.TextMMD
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

/** The texts reached from the About page. */
enum class Document(val blocks: List<Doc.Block>) {
    /**
     * Blocks render in list order, so headings must come before the paragraphs and bullets they
     * introduce.
     */
    Privacy(listOf(
        Doc.Block.Heading("What stays on this phone"),
        Doc.Block.Para("The pairing with each Apple TV, and the key seed this app pairs with, are kept on this phone, sealed with a key from the Android key store."),
        Doc.Block.Para("The app writes a debug log to a file in its own storage. It stays on the phone; Clear on the Debug log page empties it."),
        Doc.Block.Heading("What goes over the network"),
        Doc.Block.Bullet("The app looks for Apple TVs on the local network and talks only to them."),
        Doc.Block.Bullet("There are no accounts, no ads and no analytics."),
        Doc.Block.Note("Forget pairing removes a TV's pairing from this phone."),
    )),
    Terms(listOf(
        Doc.Block.Para("The app is a remote control for Apple TVs on your own network. It is not made or endorsed by Apple."),
        Doc.Block.Para("It is provided as it is, without warranty of any kind."),
    )),
    Licences(listOf(
        Doc.Block.Heading("Libraries"),
        Doc.Block.Bullet("Jetpack Compose and Material 3 — Apache License 2.0"),
        Doc.Block.Bullet("Kotlin and Kotlin coroutines — Apache License 2.0"),
        Doc.Block.Bullet("Bouncy Castle — MIT licence"),
        Doc.Block.Bullet("ZXing — Apache License 2.0"),
        Doc.Block.Heading("Fonts"),
        Doc.Block.Bullet("DejaVu fonts — Bitstream Vera licence"),
    )),
}

@Composable
fun AboutPage(open: (Page) -> Unit, back: () -> Unit) = Scrolling {
    item { Item(stringResource(R.string.about_app), stringResource(R.string.app_name)) }
    item { Item(stringResource(R.string.about_made_by), stringResource(R.string.made_by_value)) }
    item { Item(stringResource(R.string.about_questions), stringResource(R.string.support_email)) }
    item { Item(stringResource(R.string.about_privacy), stringResource(R.string.about_privacy_value)) }
    item { Item(stringResource(R.string.about_unofficial), stringResource(R.string.about_unofficial_value)) }
    item { Credits() }
    // Each document row takes its label from the page's title resource and only calls open, so
    // navigating is left to the caller.
    for (page in listOf(Page.Privacy, Page.Terms, Page.Licences)) item { Item(stringResource(page.title), onClick = { open(page) }) }
    // ThemeMMDContent returns a composable value that is invoked in place, and it is given the
    // callback that opens the Coffee page.
    item { ThemeMMDContent(1, { open(Page.Coffee) })() }
}

@Composable
fun Credits() = Note(stringResource(R.string.credits))

@Composable
fun DocumentPage(document: Document) = Scrolling {
    // Each block is its own lazy item, so a long document only composes the blocks near the
    // viewport.
    for (block in document.blocks) item { ThemeMMDContent(2, block)() }
}

@Composable
fun DocBlock(block: Doc.Block) {
    // DocParts(0) trims the text, so leading and trailing whitespace in a block never shows; the
    // cast holds because id 0 always returns a String.
    val text = DocParts(0)(block.text) as String
    // The when covers all four block kinds. Only headings get heading semantics, which lets screen
    // readers jump between them, and bullets are indented 8 dp further than paragraphs so their
    // dot stands out.
    when (block) {
        is Doc.Block.Heading -> TextMMD(text, Modifier.padding(start = 20.dp, top = 16.dp, end = 20.dp, bottom = 2.dp)
            .semantics { DocParts(2)(this) }, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
        is Doc.Block.Para -> TextMMD(text, Modifier.padding(horizontal = 20.dp, vertical = 6.dp), style = MaterialTheme.typography.bodyLarge)
        is Doc.Block.Bullet -> TextMMD("•  $text", Modifier.padding(start = 28.dp, top = 2.dp, end = 20.dp, bottom = 2.dp), style = MaterialTheme.typography.bodyLarge)
        is Doc.Block.Note -> Column(Modifier.padding(horizontal = 20.dp, vertical = 8.dp)) {
            // A 1 dp tall full-width canvas gives DocParts(5) room for its dashed rule, placed
            // above the note's text.
            Canvas(Modifier.fillMaxWidth().height(1.dp)) { DocParts(5)(this) }
            TextMMD(text, Modifier.padding(top = 6.dp), style = MaterialTheme.typography.bodyMedium)
        }
    }
}

@Composable
fun CoffeePage() {
    // The context is read during composition, because the click handler that uses it runs outside
    // composition.
    val context = LocalContext.current
    // Set when no app could open the link.
    val support = remember { mutableStateOf(false) }
    Scrolling {
        item {
            TextMMD(stringResource(R.string.coffee_why, stringResource(R.string.app_name)),
                Modifier.fillMaxWidth().padding(start = 20.dp, top = 16.dp, end = 20.dp), fontSize = 17.sp,
                textAlign = TextAlign.Center, style = MaterialTheme.typography.bodyLarge)
        }
        item {
            Column(Modifier.fillMaxWidth().padding(top = 12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                val code = stringResource(R.string.coffee_code)
                // The QR canvas has no text, so the coffee_code string is handed to the semantics
                // block to give the code something to be announced by.
                QrCode(Modifier.size(180.dp).semantics { TextSemantics(code, 1)(this as SemanticsConfiguration) })
                TextMMD(stringResource(R.string.coffee_scan), Modifier.padding(top = 10.dp), fontSize = 17.sp,
                    textAlign = TextAlign.Center, style = MaterialTheme.typography.bodyLarge)
                TextMMD(stringResource(R.string.coffee_address), Modifier.padding(top = 2.dp), fontSize = 19.sp,
                    fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, style = MaterialTheme.typography.titleMedium)
            }
        }
        item {
            // The button passes the context and the support flag to PairAction, which is where the
            // flag can be changed.
            ButtonMMD({ PairAction(2, context, support)() }, Modifier.fillMaxWidth().padding(16.dp)) {
                TextMMD(stringResource(R.string.coffee_open))
            }
        }
    }
}

// The QR code of the coffee page's address, black modules on white.
@Composable
fun QrCode(modifier: Modifier) {
    // The matrix is remembered, so the code is encoded once rather than on every recomposition or
    // draw.
    val matrix = remember { QRCodeWriter().encode("https://www.maker.example/coffee", BarcodeFormat.QR_CODE, 0, 0) }
    Canvas(modifier) {
        // The white fill is drawn first, so every module left unset shows as white.
        drawRect(Color.White)
        // Cells are square and sized from the smaller side and the matrix width; for example, a
        // 29-wide matrix on a 580 px canvas gives 20 px cells.
        val cell = size.minDimension / matrix.width
        for (y in 0 until matrix.height) for (x in 0 until matrix.width) {
            // Only set modules are drawn, each as a black square at its grid position.
            if (matrix[x, y]) drawRect(Color.Black, Offset(x * cell, y * cell), Size(cell, cell))
        }
    }
}
