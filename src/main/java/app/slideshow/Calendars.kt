/*
 * Month arithmetic and month labels for UTC calendars. CalendarBounds pairs a first and last
 * CalendarMonth, and copies and labels share one UTC zone so that month fields and month names
 * agree.
 */
package app.slideshow

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class CalendarMonth(@JvmField val firstOfMonth: Calendar) {
    /**
     * Reads only YEAR and MONTH, so November 2025 to February 2026 gives 1 × 12 + 1 − 10 = 3, and
     * an earlier other gives a negative count.
     */
    fun monthsUntil(other: CalendarMonth) =
        (other.firstOfMonth[Calendar.YEAR] - firstOfMonth[Calendar.YEAR]) * 12 + other.firstOfMonth[Calendar.MONTH] - firstOfMonth[Calendar.MONTH]
}

class CalendarBounds(@JvmField val start: CalendarMonth, @JvmField val end: CalendarMonth)

object UtcCalendars {
    @JvmField val UTC: TimeZone = TimeZone.getTimeZone("UTC")

    @JvmStatic
    fun copyOf(calendar: Calendar): Calendar = Calendar.getInstance(UTC).apply { timeInMillis = calendar.timeInMillis }
}

object DateLabels {
    // "April 2026"
    @JvmStatic
    fun yearMonth(millis: Long): String =
        SimpleDateFormat("LLLL yyyy", Locale.getDefault()).apply { timeZone = UtcCalendars.UTC }.format(Date(millis))
}
