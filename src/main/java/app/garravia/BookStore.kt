package app.garravia

// Pairing facts kept in the app's preferences.
class BookStore(private val remote: Remote) : StaleBook {
    // Null when the value can't be read.
    override fun get(key: String): String? = runCatching { remote.prefs.getString(key, null) }.getOrNull()
    /**
     * apply() updates the in-memory values at once, so a following get sees them.
     */
    override fun put(key: String, value: String) { remote.prefs.edit().putString(key, value).apply() }
    override fun remove(key: String) { remote.prefs.edit().remove(key).apply() }
}
