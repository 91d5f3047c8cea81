package app.garravia

// Click action of a More page entry: opens the page picked by caseId.
internal class MorePageSelect(private val caseId: Int, private val onPage: (Page) -> Unit) : () -> Unit {
  /**
   * Ids 0 to 7 each open their own page; 8 and any other id open About.
   */
  override fun invoke() {
    val page = when (caseId) {
      0 -> Page.Power
      1 -> Page.Log
      2 -> Page.Forget
      3 -> Page.Settings
      4 -> Page.Touchpad
      5 -> Page.Device
      6 -> Page.Advanced
      7 -> Page.Help
      else -> Page.About
    }
    onPage(page)
  }
}
