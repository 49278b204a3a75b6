/*
 * Builds the themes carousel from a string array of comma-separated entries and snaps it with
 * LinearSnapHelper. The ThemesScrollListener given this activity ties scrolling to the buttons,
 * which the tests show taking the centred theme's colours and apply text. Availability is worked
 * out once per onCreate, so buying Pro or installing a pack shows only in a new activity.
 */
package bitpit.launcher.themes

import android.animation.TimeInterpolator
import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.animation.LinearInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.slideshow.ProStore
import app.slideshow.ThemeAdapter
import app.slideshow.ThemeAvailable
import app.slideshow.ThemeColors
import app.slideshow.ThemeItem
import app.slideshow.ThemeNeedsIconPack
import app.slideshow.ThemeNeedsPro
import app.slideshow.ThemesScrollListener
import app.slideshow.ThemesViewModel
import app.slideshow.TickFeedback
import bitpit.launcher.R
import bitpit.launcher.screen.CustomExtendedFab
import com.google.android.material.button.MaterialButton

// The themes carousel: the centred theme sets the buttons' colours and what the apply button offers.
class ThemesActivity : Activity() {
    @JvmField val viewModel = ThemesViewModel()
    @JvmField val snapper = LinearSnapHelper()
    @JvmField val colorInterpolator: TimeInterpolator = LinearInterpolator()
    /**
     * lazy keeps resources from being read before the activity has its context; the first
     * themeItem call creates it.
     */
    @JvmField val proStore = lazy { ProStore(resources) }
    @JvmField val scrollFeedback = TickFeedback()
    /**
     * Nothing in this class changes it from NO_POSITION.
     */
    @JvmField var currentPosition = RecyclerView.NO_POSITION
    lateinit var themeAdapter: ThemeAdapter
    lateinit var themesList: RecyclerView
    lateinit var actionButton: MaterialButton
    lateinit var extraButton: MaterialButton
    lateinit var applyFab: CustomExtendedFab

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.themes)
        themesList = findViewById(R.id.themes_list)
        actionButton = findViewById(R.id.action_button)
        extraButton = findViewById(R.id.extra_button)
        applyFab = findViewById(R.id.apply_fab)
        // Splitting on commas means names cannot hold a comma, and an entry with fewer than five
        // fields throws in themeItem.
        themeAdapter = ThemeAdapter(resources.getStringArray(R.array.themes).map { themeItem(it.split(',')) })
        themesList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        themesList.adapter = themeAdapter
        snapper.attachToRecyclerView(themesList)
        themesList.addOnScrollListener(ThemesScrollListener(this))
    }

    // fields: name, accent, on-accent, Pro, the icon pack it needs (or none)
    private fun themeItem(fields: List<String>): ThemeItem {
        val availability = when {
            // Pro is checked first, so a Pro theme whose icon pack is missing still counts as
            // ThemeNeedsPro.
            fields[3].toBoolean() && !proStore.value.owned -> ThemeNeedsPro
            fields[4].isNotEmpty() && !isInstalled(fields[4]) -> ThemeNeedsIconPack
            else -> ThemeAvailable
        }
        // parseColor throws IllegalArgumentException for a colour it cannot read.
        return ThemeItem(fields[0], ThemeColors(Color.parseColor(fields[1]), Color.parseColor(fields[2])), availability)
    }

    /**
     * getPackageInfo throws when the package is missing, and runCatching turns that into false.
     */
    private fun isInstalled(packageName: String) = runCatching { packageManager.getPackageInfo(packageName, 0) }.isSuccess

    fun showsExtraButton(item: ThemeItem) = item.availability == ThemeAvailable
}
