/*
 * Two slideshow screens built on ScopeOwner scopes. SlideshowActivity reads its slides from
 * resources on the main thread, then runs the slideshow and the app text in two separate
 * coroutines. LoaderActivity leaves the loading to SlideshowLoader.
 */
package app.slideshow

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.widget.TextView
import bitpit.launcher.R
import bitpit.launcher.text.TextLoader
import kotlinx.coroutines.launch

// The fading slideshow above the text of the installed apps.
class SlideshowActivity : ScopeOwner(), ServiceComponent {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.slideshow)
        val slides = ArrayList(loadItems(SlideScope(this)))
        val themeWrapper = ContextThemeWrapper(this, R.style.AppTheme)
        scope.launch { ImageSlideshow().showImages(slides, findViewById(R.id.slide), findViewById(R.id.image), findViewById(R.id.title), themeWrapper) }
        val items = findViewById<TextView>(R.id.items)
        // The text is set on the main thread when load returns; if the screen is destroyed first,
        // the cancelled scope never sets it.
        scope.launch { items.text = TextLoader().load(this@SlideshowActivity) }
    }
}

// The slideshow that loads its slides off the main thread.
class LoaderActivity : ScopeOwner() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.loader)
        // emptyMap hands in no image that is already loaded.
        val loader = SlideshowLoader(findViewById(R.id.title), findViewById(R.id.image), SlideScope(this), ImageRepository(), emptyMap())
        scope.launch { with(loader) { loadSlides() } }
    }
}
