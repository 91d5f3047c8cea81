package app.garravia

class TvAction(
  val remote: Remote,
  val tv: Tv,
  val caseId: Int,
) : () -> Unit {
  public override operator fun invoke() {
    when (this.caseId) {
      0 -> {
        val current = remote.current
        val book = remote.book
        // The pairing in use only counts when it belongs to this TV; otherwise take its first saved one.
        val candidate = remote.inUse?.takeIf { current.value == tv }
            ?: book.candidates(tv).firstOrNull()
        // If this TV has no saved pairing, nothing is removed.
        if (candidate != null) {
          book.remove(candidate)
        }
        // Disconnect only when this TV is the current one, and only after its pairing is removed.
        if (current.value == tv) {
          remote.disconnect()
        }
        return
      }
      else -> {
        this.remote.use(this.tv)
        return
      }
    }
  }
}
