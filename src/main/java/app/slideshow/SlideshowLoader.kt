package app.slideshow

import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Loops a slideshow: each cycle loads one item's image off the main thread, shows it with its
 * title, fades both in, holds them, then fades them out.
 */
class SlideshowLoader(
    private val textView: TextView,
    private val imageView: ImageView,
    private val scope: SlideScope,
    private val repository: ImageRepository,
    private val loadedImages: Map<SlideItem, Drawable>,
) {
    /**
     * Loops until the calling coroutine is cancelled, and the async loads run as children of the
     * receiver scope.
     */
    suspend fun CoroutineScope.loadSlides() {
        val items = withContext(Dispatchers.Default) { loadItems(this@SlideshowLoader.scope) }
        // With no items, index % items.size would divide by zero.
        if (items.isEmpty()) return

        val fadeIn = Interpolators.FADE_IN
        val fadeOut = Interpolators.FADE_OUT

        var index = 0
        while (true) {
            // Modulo wraps around, so with 3 items index 4 picks items[1].
            val currentItem = items[index % items.size]
            // Start loading the image while the previous slide finishes fading out
            val loadedDrawable = async(Dispatchers.IO) {
                loadImage(this@SlideshowLoader.scope, repository, loadedImages, currentItem)
            }

            // Gives the load a 600 ms head start, but await still suspends if loading takes
            // longer.
            delay(600)

            val currentDrawable = loadedDrawable.await()

            textView.text = currentItem.title
            imageView.setImageDrawable(currentDrawable)
            index++

            imageView.animate().alpha(1f).setInterpolator(fadeIn).setDuration(300)
            textView.animate().alpha(1f).setInterpolator(fadeIn).setDuration(300)

            delay(1200)

            imageView.animate().alpha(0f).setInterpolator(fadeOut).setDuration(250)
            // Only the text fade is awaited, and the image fade has the same 250 ms duration.
            textView.animate().alpha(0f).setInterpolator(fadeOut).setDuration(250).awaitAnimation()
        }
    }
}
