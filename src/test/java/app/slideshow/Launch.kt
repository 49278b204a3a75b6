/*
 * A Robolectric runner rather than a check. It starts the activity class named by the screen
 * system property, then for eight seconds runs the main looper and prints each shown text, image
 * and list. Each list is scrolled a page after it is printed.
 */
package app.slideshow

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

// Runs the main looper for the given time, or until done, letting background work post back.
fun runLooper(millis: Long, done: () -> Boolean = { false }) {
    val end = SystemClock.uptimeMillis() + millis
    while (SystemClock.uptimeMillis() < end && !done()) {
        Thread.sleep(2)
        // The 2 ms real sleep lets background threads finish and post back. Each idle advances the
        // looper clock by at most 50 ms and never past the end, so 120 ms runs as 50, 50 and 20.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(minOf(50, end - SystemClock.uptimeMillis())))
    }
}

// The resource name of the image that the view shows, or null.
fun shownImage(image: ImageView) = image.drawable?.let { image.resources.getResourceEntryName(shadowOf(it).createdFromResId) }

// Starts the screen named by -Dscreen and prints what it shows each second; a list scrolls one page a second.
@RunWith(RobolectricTestRunner::class)
class Launch {
    @Test
    fun start() {
        // Without -Dscreen the property is null and Class.forName fails.
        val activity = Robolectric.buildActivity(Class.forName(System.getProperty("screen")) as Class<Activity>).setup().get()
        for (second in 1..8) {
            runLooper(1000)
            println("second $second:")
            show(activity.window.decorView)
        }
    }

    private fun show(view: View) {
        val state = "${if (view.isShown) "shown" else "hidden"}, alpha ${view.alpha}"
        when (view) {
            is RecyclerView -> {
                println("  list at ${view.computeHorizontalScrollOffset()} px")
                view.smoothScrollBy(view.width - view.paddingLeft - view.paddingRight, 0)
            }
            is TextView -> println("  ${view.javaClass.simpleName} \"${view.text}\" ($state)")
            is ImageView -> println("  image ${shownImage(view)} ($state)")
        }
        // A list's children are not walked, so its items are not printed.
        if (view is ViewGroup && view !is RecyclerView) for (i in 0 until view.childCount) show(view.getChildAt(i))
    }
}
