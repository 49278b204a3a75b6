/*
 * Slide data and image loading for the slideshows. Each slide pairs a title with an image
 * resource, loadImage prefers an image already loaded, and awaitAnimation lets a coroutine wait on
 * a view animation.
 */
package app.slideshow

import android.animation.TimeInterpolator
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.ViewPropertyAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import bitpit.launcher.R
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

data class SlideItem(val title: String, val image: Int) {
    fun loadDrawable(context: Context): Drawable = context.getDrawable(image)!!
}

// Where a screen's slides come from: the titles and images arrays of its resources.
class SlideScope(val context: Context)

fun loadItems(scope: SlideScope): List<SlideItem> {
    val resources = scope.context.resources
    val images = resources.obtainTypedArray(R.array.slide_images)
    try {
        // Titles and images are paired by index, and the list is as long as the titles array; an
        // entry that is not a resource gives id 0.
        return resources.getStringArray(R.array.slide_titles).mapIndexed { i, title -> SlideItem(title, images.getResourceId(i, 0)) }
    } finally {
        // Recycled in finally so the TypedArray is returned even on failure; every id has been
        // read by this point.
        images.recycle()
    }
}

class ImageRepository {
    fun load(scope: SlideScope, item: SlideItem) = item.loadDrawable(scope.context)
}

// An image already in the map is used as it is; only the others are loaded.
fun loadImage(scope: SlideScope, repository: ImageRepository, loadedImages: Map<SlideItem, Drawable>, item: SlideItem) =
    loadedImages[item] ?: repository.load(scope, item)

object Interpolators {
    @JvmField val FADE_IN: TimeInterpolator = DecelerateInterpolator()
    @JvmField val FADE_OUT: TimeInterpolator = AccelerateInterpolator()
    @JvmField val SCALE: TimeInterpolator = AccelerateDecelerateInterpolator()
}

// Suspends until the animation ends; cancelling the caller cancels the animation.
suspend fun ViewPropertyAnimator.awaitAnimation() = suspendCancellableCoroutine { continuation ->
    withEndAction { continuation.resume(Unit) }
    // cancel() here is the animator's. The end action runs only when the animation ends normally,
    // so a cancelled caller leaves through the coroutine's cancellation instead.
    continuation.invokeOnCancellation { cancel() }
}
