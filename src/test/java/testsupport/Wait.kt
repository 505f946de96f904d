package testsupport

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper's tasks until the condition holds; fails after ten seconds.
 */
fun waitFor(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < deadline) { "condition not met in time" }
        Thread.sleep(20)
    }
}
