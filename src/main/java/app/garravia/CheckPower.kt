/*
 * Refreshes power on the live companion when set; otherwise falls back to ensure.
 */
package app.garravia

suspend fun Controller.checkPower() {
    live?.let { refreshPower(it) } ?: ensure()
}
