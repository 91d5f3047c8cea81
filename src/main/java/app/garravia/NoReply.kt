package app.garravia

/** A command that should have answered and did not. */
class NoReply(name: String) : CommandFailure("No reply to $name")
