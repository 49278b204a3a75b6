package app.slideshow

import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.transition.Fade
import androidx.transition.TransitionManager
import kotlinx.coroutines.delay
import org.koin.core.component.get
import java.util.ArrayList

class ImageSlideshow {
    // Cycles through the items forever: fade in, show for 1.6 s, fade out, pause 0.8 s.
    suspend fun showImages(slides: ArrayList<SlideItem>, container: ViewGroup, image: ImageView, title: TextView, themeWrapper: ContextThemeWrapper) {
        // An empty list returns at once, so the modulo below never divides by zero.
        if (slides.isEmpty()) return
        var i = 0
        while (true) {
            // The loop never exits on its own; it ends only when the coroutine is cancelled, which
            // delay reports by throwing.
            delay(800)

            // The modulo wraps the index so items repeat.
            val slide = slides[i % slides.size]
            i++

            TransitionManager.beginDelayedTransition(container, Fade(Fade.IN))

            image.visibility = View.VISIBLE
            title.visibility = View.VISIBLE
            image.setImageDrawable(slide.loadDrawable(themeWrapper))
            title.text = slide.title

            delay(1600)

            // The transition must begin before the visibility changes so the fade captures the
            // visible starting state.
            TransitionManager.beginDelayedTransition(container, Fade(Fade.OUT))
            image.visibility = View.INVISIBLE
            title.visibility = View.INVISIBLE
        }
    }

    // Builds one "name (id): details" block per item, separated by blank lines.
    suspend fun describe(component: ServiceComponent): StringBuilder {
        val sb = StringBuilder()

        val repository = component.get<ItemRepository>()

        val itemList = repository.getAllItems()
        itemList.forEach { item ->
            val itemId = item.id.value
            sb.append(item.name).append(" (").append(itemId)
                .append("): ")

            val detailsProvider = component.get<ItemDetailsProvider>()

            sb.append(detailsProvider
                .loadDetails(itemId))
            // Every item, including the last, is followed by a blank line.
            sb.append("\n").append("\n")
        }
        return sb
    }
}
