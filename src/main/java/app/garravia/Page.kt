package app.garravia

import androidx.annotation.StringRes

/** The pages of the remote screen's stack, with their titles. */
enum class Page(@StringRes val title: Int) {
    Main(R.string.remote), More(R.string.menu), Power(R.string.power), Settings(R.string.settings),
    Device(R.string.device), Forget(R.string.forget_pairing), Advanced(R.string.advanced), Help(R.string.help),
    Keyboard(R.string.keyboard), Log(R.string.debug_log), About(R.string.about), Touchpad(R.string.touchpad),
    Privacy(R.string.about_privacy), Terms(R.string.terms), Licences(R.string.licences), Coffee(R.string.coffee),
}

/** The line-art icons GlyphDrawer draws. */
enum class Glyph { Back, Tv, PlayPause, Keyboard, Captions, NoCaptions, Power, Speaker, SpeakerMuted, Sliders, SkipBack, SkipForward }
