/*
 * Checks that the start screen shows the list intro and looking notes, and that pairing leaves one
 * pairing on the TV, one saved entry with its tvId, and the remote open.
 */
package app.garravia

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Jobs 1-3: start, discovery and pairing. */
class StartAndPairTest : AppHarness() {
    @Test
    fun startShowsTheListWithItsIntroAndLookingNotes() {
        waitForText(string(R.string.list_intro_title))
        assertTrue(shows(string(R.string.list_looking)))
    }

    @Test
    fun pairingWithTheShownCodeSavesItAndOpensTheRemote() {
        pairAndConnect()
        assertEquals(1, tv.pairings.size)
        assertEquals(listOf(tv.tvId), remote.book.all().map { it.tvId })
        assertTrue(shows(string(R.string.btn_play_pause)))
    }
}
