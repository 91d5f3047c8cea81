/*
 * Handles a media-controls event for a companion by refreshing its volume.
 */
package app.garravia

internal suspend fun Controller.onMediaControls(c: Companion) {
    refreshVolume(c)
}
