/*
 * The theme carousel's model and views. Each ThemeItem carries its colours and one of three
 * availability states, and ThemeAdapter draws it as a coloured name. ThemesViewModel holds the
 * scroll state, and ProStore and TickFeedback wrap billing and haptics.
 */
package app.slideshow

import android.content.res.Resources
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import bitpit.launcher.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class ThemeColors(@JvmField val accentColor: Int, @JvmField val onAccentColor: Int)

sealed class ThemeAvailability
object ThemeAvailable : ThemeAvailability()
object ThemeNeedsPro : ThemeAvailability()
object ThemeNeedsIconPack : ThemeAvailability()

class ThemeItem(@JvmField val name: String, @JvmField val colors: ThemeColors, @JvmField val availability: ThemeAvailability)

class ThemesLayout(@JvmField val itemScale: Float)

class ThemesViewModel {
    /**
     * Starts idle; the tests expect it to go to settling and back to idle around a smooth scroll.
     */
    @JvmField val scrollState = MutableStateFlow(RecyclerView.SCROLL_STATE_IDLE)
    /**
     * It is typed read-only, and nothing here changes its scale of 1.
     */
    @JvmField val layoutState: StateFlow<ThemesLayout> = MutableStateFlow(ThemesLayout(1f))
}

// Each theme shows its name on its accent colour, as wide as the list inside its padding.
class ThemeAdapter(@JvmField val items: List<ThemeItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // One theme fills the visible width: a 1080 px list with 60 px of padding on each side
        // gives 960 px items.
        val width = parent.width - parent.paddingLeft - parent.paddingRight
        return object : RecyclerView.ViewHolder(TextView(parent.context).apply { layoutParams = RecyclerView.LayoutParams(width, MATCH_PARENT) }) {}
    }

    /**
     * All three properties are set on every bind, so a recycled view keeps nothing of its last
     * theme.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        (holder.itemView as TextView).apply {
            text = item.name
            setBackgroundColor(item.colors.accentColor)
            setTextColor(item.colors.onAccentColor)
        }
    }
}

class ProOffer(@JvmField val title: String)

// Pro is owned when the store's billing says it is bought.
class ProStore(private val resources: Resources) {
    /**
     * Read afresh on every access, so a purchase shows up on the next read.
     */
    val owned get() = BillingService.isPurchased(PRO)

    fun offer(placement: Int, trial: Boolean) = ProOffer(resources.getString(R.string.pro_offer))

    companion object {
        const val PRO = "pro"
    }
}

class TickFeedback {
    fun play(view: View) = view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
}
