/*
 * Renders one of four screens for a Remote. The first argument is cast to a ComposerImpl and
 * passed, with the flags adjusted, to the screen that caseId picks. The second argument is
 * ignored.
 */
package app.garravia

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

class MainActivityLambda0(
    private val remote: Remote,
    private val flags: Int,
    private val caseId: Int,
) : Function2<Any?, Any?, Any> {
    override fun invoke(p1: Any?, p2: Any?): Any {
        val composer = p1 as ComposerImpl
        val involved = AnchoredGroupPath.updateChangedFlags(flags or 1)
        // caseId picks the screen to render. Any id other than 0 to 2 renders TouchpadPage.
        when (caseId) {
            0 -> App(remote, composer, involved)
            1 -> AppContent(remote, composer, involved)
            2 -> TvList(remote, composer, involved)
            else -> TouchpadPage(remote, composer, involved)
        }
        // Unit is returned to satisfy the Any return type of Function2.
        return Unit
    }
}
