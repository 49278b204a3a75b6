/*
 * Robolectric checks of the themes carousel. Colours blend as a theme nears the centre, and
 * settling sets the extra button's colour, a haptic tick and the item scales. The apply text
 * follows each theme's availability before and after Pro and an icon pack are added.
 */
package app.slideshow

import android.content.pm.PackageInfo
import android.graphics.Color
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import bitpit.launcher.themes.ThemesActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ThemesTest {
    @After
    fun unpay() = BillingService.purchases.clear()

    // Centres each theme in turn and tells the apply button's text and whether the extra button shows.
    private fun buttonsPerTheme(): List<String> {
        // A new activity for each call, since availability is read only in onCreate.
        val themes = Robolectric.setupActivity(ThemesActivity::class.java)
        return themes.themeAdapter.items.indices.map {
            themes.themesList.scrollToPosition(it)
            runLooper(100)
            "${themes.applyFab.text} ${themes.extraButton.visibility == View.VISIBLE}"
        }
    }

    @Test
    fun centredThemeSetsTheButtons() {
        val themes = Robolectric.setupActivity(ThemesActivity::class.java)
        val list = themes.themesList
        val step = list.width - list.paddingLeft - list.paddingRight
        // A quarter of an item width off the first theme, so the expected tint lies a quarter of
        // the way between the two colours.
        list.scrollBy(step / 4, 0)
        val blend = ColorUtils.blendARGB(Color.parseColor("#212121"), Color.parseColor("#1565C0"), 0.25f)
        assertEquals(blend, themes.actionButton.backgroundTintList!!.defaultColor)
        assertEquals(blend, themes.applyFab.backgroundTintList!!.defaultColor)
        // The rest of the step: the state is settling at once and idle after a second of looper
        // time.
        list.smoothScrollBy(step * 3 / 4, 0)
        assertEquals(RecyclerView.SCROLL_STATE_SETTLING, themes.viewModel.scrollState.value)
        runLooper(1000)
        assertEquals(RecyclerView.SCROLL_STATE_IDLE, themes.viewModel.scrollState.value)
        assertEquals(Color.parseColor("#1565C0"), themes.extraButton.backgroundTintList!!.defaultColor)
        assertEquals(HapticFeedbackConstants.CLOCK_TICK, shadowOf(list).lastHapticFeedbackPerformed())
        // Only the centred item is at full scale, and at least one other item is shrunk.
        val scales = (0 until list.childCount).map { list.getChildAt(it).scaleX }
        assertEquals(1f, scales.max())
        assertTrue(scales.min() < 1f)
    }

    @Test
    fun applyButtonFollowsAvailability() {
        assertEquals(listOf("Apply true", "Get Pro false", "Get icon pack false", "Apply true"), buttonsPerTheme())
        // With Pro bought and the pack installed, every theme becomes available.
        BillingService.purchases.add(ProStore.PRO)
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply { packageName = "com.example.forest.icons" })
        assertEquals(listOf("Apply true", "Apply true", "Apply true", "Apply true"), buttonsPerTheme())
    }
}
