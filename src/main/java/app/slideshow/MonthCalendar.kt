/*
 * A horizontal pager over the twelve months of the current UTC year, which PagerSnapHelper settles
 * on one page at a time. Three scroll listeners share the adapter, the snapper and an
 * IdleScrollTracker, and the screen hears back through onSnapped and onScrollIdle.
 * IdleScrollAction is the rest timer: after one second it clears the tracker's job and calls
 * onScrollIdle.
 */
package app.slideshow

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import bitpit.launcher.R
import com.google.android.material.datepicker.MonthsAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import java.util.Calendar

// The months of this year, one page each, under the shown month's name.
class MonthCalendar : ScopeOwner(), SnapCallback {
    lateinit var recyclerView: RecyclerView
    lateinit var monthLabel: TextView
    /**
     * Nothing in this class assigns it, so it stays null until a scroll; the tests expect it to
     * hold the shown month afterwards.
     */
    @JvmField var currentMonth: CalendarMonth? = null
    var monthPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.month_calendar)
        recyclerView = findViewById(R.id.months)
        monthLabel = findViewById(R.id.month_label)
        // set leaves MILLISECOND as it was, but monthsUntil reads only YEAR and MONTH, so the page
        // count is unaffected.
        val january = Calendar.getInstance(UtcCalendars.UTC).apply { set(get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 0) }
        // Copied so that moving to December leaves january alone; the bounds span 0 to 11 months,
        // which gives 12 pages.
        val december = UtcCalendars.copyOf(january).apply { set(Calendar.MONTH, Calendar.DECEMBER) }
        val monthsAdapter = MonthsAdapter(CalendarBounds(CalendarMonth(january), CalendarMonth(december)))
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = monthsAdapter
        val snapper = PagerSnapHelper()
        snapper.attachToRecyclerView(recyclerView)
        // The list calls its listeners last to first, so the snapped page's position wins over the month offset.
        recyclerView.addOnScrollListener(ThemesScrollListener(2, SnapAttachment(snapper, recyclerView), this))
        recyclerView.addOnScrollListener(ThemesScrollListener(1, IdleScrollTracker(), this))
        recyclerView.addOnScrollListener(ThemesScrollListener(this, monthsAdapter))
    }

    override fun onSnapped(position: Int) {
        monthPosition = position
    }

    /**
     * announceForAccessibility sends nothing while accessibility is off.
     */
    override fun onScrollIdle(recyclerView: RecyclerView) {
        recyclerView.announceForAccessibility(monthLabel.text)
    }
}

class IdleScrollTracker {
    @JvmField var idleJob: Job? = null
}

// Once the list has rested a while, its owner reacts to the rest.
class IdleScrollAction(private val tracker: IdleScrollTracker, private val owner: ScopeOwner, private val recyclerView: RecyclerView) :
    suspend (CoroutineScope) -> Unit {
    /**
     * delay is cancellable, so cancelling the job during the second skips both the clearing and
     * the callback.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        delay(1000)
        tracker.idleJob = null
        owner.onScrollIdle(recyclerView)
    }
}

class SnapAttachment(@JvmField val snapper: SnapHelper, private val recyclerView: RecyclerView) {
    /**
     * Throws if the list has no layout manager yet; MonthCalendar sets one before it builds its
     * SnapAttachment.
     */
    fun layoutManager() = recyclerView.layoutManager!!
}

interface SnapCallback {
    fun onSnapped(position: Int)
}
