/*
 * Refreshes volume on the live companion when set; otherwise falls back to ensure.
 */
package app.garravia

suspend fun Controller.checkVolume() {
    live?.let { refreshVolume(it) } ?: ensure()
}
