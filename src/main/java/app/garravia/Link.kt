/*
 * Connection states; Failed carries a message and a wrong-TV flag.
 */
package app.garravia

sealed class Link {
  object Idle : Link()
  object Connecting : Link()
  object Connected : Link()
  class Failed(val message: String, val wrongTv: Boolean) : Link()
}
