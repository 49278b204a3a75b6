/*
 * Robolectric checks of both slideshow screens, the item text, cancellation on destroy, the empty
 * slide list and loadImage. slidesShown runs the looper until four slides have been seen, each
 * different from the one before.
 */
package app.slideshow

import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import bitpit.launcher.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SlideshowTest {
    // The first four titles and images that the screen shows in turn, seen while shows(it) holds.
    private fun slidesShown(activity: ScopeOwner, shows: (View) -> Boolean): List<String> {
        val image = activity.findViewById<ImageView>(R.id.image)
        val title = activity.findViewById<TextView>(R.id.title)
        val seen = mutableListOf<String>()
        runLooper(60_000) {
            val slide = "${title.text}: ${shownImage(image)}"
            // Only a repeat of the last entry is dropped, so the wrap back to the first slide
            // counts as the fourth.
            if (shows(title) && shows(image) && seen.lastOrNull() != slide) seen += slide
            seen.size == 4
        }
        return seen
    }

    /**
     * Three slides and then the first again, which shows that the show wraps.
     */
    private val cycle = listOf("Red square: slide_red", "Green circle: slide_green", "Blue square: slide_blue", "Red square: slide_red")

    @Test
    fun slidesFadeInTurnAndWrap() {
        val activity = Robolectric.setupActivity(SlideshowActivity::class.java)
        assertEquals(cycle, slidesShown(activity) { it.visibility == View.VISIBLE })
    }

    @Test
    fun itemTextListsTheLaunchableApps() {
        val items = Robolectric.setupActivity(SlideshowActivity::class.java).findViewById<TextView>(R.id.items)
        runLooper(60_000) { items.text.isNotEmpty() }
        // Expects one launchable app in the text, this app's, followed by a blank line.
        assertEquals("Launcher (bitpit.launcher): 1\n\n", items.text.toString())
    }

    @Test
    fun loaderFadesTitleAndImageInTurn() {
        val activity = Robolectric.setupActivity(LoaderActivity::class.java)
        // This screen fades by alpha, so alpha 1 marks a shown slide, where the other screen's
        // test uses visibility.
        assertEquals(cycle, slidesShown(activity) { it.alpha == 1f })
    }

    @Test
    fun closingTheScreenDropsItsPendingPost() {
        val controller = Robolectric.buildActivity(SlideshowActivity::class.java).setup()
        val items = controller.get().findViewById<TextView>(R.id.items)
        runLooper(60_000) { items.text.isNotEmpty() }
        runLooper(1000)
        val looper = shadowOf(Looper.getMainLooper())
        // Something is still queued a second after the text arrives. After destroy and idle the
        // queue is empty, so cancelling the scope removed its pending posts.
        assertNotEquals(Duration.ZERO, looper.nextScheduledTaskTime)
        controller.destroy()
        looper.idle()
        assertEquals(Duration.ZERO, looper.nextScheduledTaskTime)
    }

    @Test
    fun emptySlideListReturnsAtOnce() {
        val context = RuntimeEnvironment.getApplication()
        val image = ImageView(context)
        // runBlocking runs showImages on the test thread; with no slides it returns without
        // setting a drawable.
        runBlocking { ImageSlideshow().showImages(ArrayList(), FrameLayout(context), image, TextView(context), ContextThemeWrapper(context, R.style.AppTheme)) }
        assertEquals(null, image.drawable)
    }

    @Test
    fun loadedImagesComeBeforeTheRepository() {
        val scope = SlideScope(RuntimeEnvironment.getApplication())
        val (red, green) = loadItems(scope)
        val loaded = green.loadDrawable(scope.context)
        // The map hit returns the very drawable stored, even though it was made from green's
        // image, so the repository was not asked.
        assertSame(loaded, loadImage(scope, ImageRepository(), mapOf(red to loaded), red))
        // green is not in the map, so it is loaded from its own resource id.
        assertEquals(green.image, shadowOf(loadImage(scope, ImageRepository(), mapOf(red to loaded), green)).createdFromResId)
    }
}
