/*
 * Returns true once index reaches to minus two, e.g. index 8 with to 10.
 */
package app.garravia

suspend fun pagedColumnForwardDone(index: Int, to: Int): Boolean {
    return index >= to - 2
}
