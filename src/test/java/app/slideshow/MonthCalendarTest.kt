/*
 * Robolectric checks of the month pager. A scroll sets the label, the current month and the
 * snapped position, a rest announces the label once, and monthsUntil counts across a year's end.
 */
package app.slideshow

import android.content.Context
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class MonthCalendarTest {
    private val calendar = Robolectric.setupActivity(MonthCalendar::class.java)
    private val list = calendar.recyclerView

    @Test
    fun scrollingSetsTheShownMonth() {
        // Two page widths from January land on March, which is page 2.
        list.scrollBy(list.width * 2, 0)
        assertTrue(calendar.monthLabel.text.startsWith("March "))
        assertEquals(Calendar.MARCH, calendar.currentMonth!!.firstOfMonth[Calendar.MONTH])
        assertEquals(2, calendar.monthPosition)
    }

    @Test
    fun snappedPageSetsThePosition() {
        // Pages 1 and 2 show, page 1 nearer the centre: the label follows page 2, the position the snapped page 1.
        list.scrollBy(list.width * 14 / 10, 0)
        assertTrue(calendar.monthLabel.text.startsWith("March "))
        assertEquals(1, calendar.monthPosition)
    }

    @Test
    fun restAnnouncesTheMonthUnlessScrollingResumes() {
        val accessibility = shadowOf(calendar.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager)
        accessibility.setEnabled(true)
        list.smoothScrollBy(list.width, 0)
        // The next scroll comes before the one-second rest after the first scroll can finish.
        runLooper(700)
        list.smoothScrollBy(list.width, 0)
        runLooper(1300)
        val announcements = { accessibility.sentAccessibilityEvents.filter { it.eventType == AccessibilityEvent.TYPE_ANNOUNCEMENT } }
        // Expected: no announcement 1300 ms after the second scroll began, because its settling
        // time plus the one-second rest has not yet passed. Within 500 ms more there is exactly
        // one, carrying the label's text.
        assertEquals(0, announcements().size)
        runLooper(500)
        assertEquals(listOf(calendar.monthLabel.text), announcements().single().text)
    }

    @Test
    fun monthsUntilCountsAcrossTheYearsEnd() {
        // Only the date fields are set, on a UTC copy of now, and 12 + 1 − 10 gives 3.
        val november = UtcCalendars.copyOf(Calendar.getInstance()).apply { set(2025, Calendar.NOVEMBER, 1) }
        val february = UtcCalendars.copyOf(november).apply { set(2026, Calendar.FEBRUARY, 1) }
        assertEquals(3, CalendarMonth(november).monthsUntil(CalendarMonth(february)))
    }
}
