/*
 * Hosts the Compose UI and ties a single Remote to the activity lifecycle. The Remote is built in
 * onCreate. onStart restarts discovery and either resumes the controller or starts automatic
 * device picking. onStop stops discovery and the controller. Full teardown, including cancelling
 * the coroutine scope, happens only when the activity is finishing.
 */
package app.garravia

import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.calralin.mmd.ThemeMMD
import kotlinx.coroutines.cancel

class MainActivity : ComponentActivity() {
  /**
   * Assigned in onCreate. Every lifecycle method below reads it, so it must not be touched
   * earlier.
   */
  lateinit var remote: Remote

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState);
    remote = Remote(getApplicationContext())
    setContent(content = {
      ThemeMMD {
        App(remote)
      }
    })
  }

  override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
    // With no device selected, the volume keys keep their normal system behaviour.
    if (remote.current.value == null) return super.onKeyDown(keyCode, event)
    when (keyCode) {
      // Returning true consumes the key, so the phone's own volume stays unchanged.
      KeyEvent.KEYCODE_VOLUME_UP -> { remote.press(Companion.Button.VolumeUp); return true }
      KeyEvent.KEYCODE_VOLUME_DOWN -> { remote.press(Companion.Button.VolumeDown); return true }
    }
    return super.onKeyDown(keyCode, event)
  }

  override fun onDestroy() {
    super.onDestroy();
    // This is skipped when the activity is destroyed only to be recreated, so the Remote and its
    // scope survive that case.
    if (isFinishing()) {
      remote.controller.stop()
      remote.listener?.let({l ->
        runCatching {
          remote.nsd.stopServiceDiscovery(l)
        }
      })
      remote.listener = null
      remote.scope.cancel()
    }
  }

  override fun onStart() {
    super.onStart();
    // onStop clears the listener, so discovery restarts on every return to the foreground.
    if (remote.listener == null) {
      remote.startDiscovery()
    }
    val c = remote.controller
    c.foreground.value = true
    // If a device is already chosen, the controller resumes. Otherwise auto-connect is flagged and
    // autoPick chooses one.
    if (remote.current.value != null) c.start() else {
      remote.autoConnect = true
      remote.autoPick()
    }
  }

  override fun onStop() {
    super.onStop();
    remote.listener?.let({l ->
      runCatching {
        remote.nsd.stopServiceDiscovery(l)
      }
    })
    remote.listener = null
    val c = remote.controller
    c.foreground.value = false
    c.stop()
  }
}
