/*
 * Starting a block just delegates to ensure.
 */
package app.garravia

internal suspend fun Controller.startBlock() = ensure()
