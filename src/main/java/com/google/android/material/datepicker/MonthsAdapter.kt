/*
 * Pages one TextView per month between the bounds, listing that month's day numbers.
 */
package com.google.android.material.datepicker

import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.slideshow.CalendarBounds
import app.slideshow.UtcCalendars
import java.util.Calendar

// The months adapter: one full-width page per month of its bounds, showing the month's days.
class MonthsAdapter(@JvmField val bounds: CalendarBounds) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Both ends count: January to December gives 11 + 1 = 12 pages.
     */
    override fun getItemCount() = bounds.start.monthsUntil(bounds.end) + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(parent.context).apply { layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, MATCH_PARENT) }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Copied before add so the bounds' calendar is not moved. Position 1 from January 2026
        // gives February, whose actual maximum of 28 binds "1 2 … 28".
        val month = UtcCalendars.copyOf(bounds.start.firstOfMonth).apply { add(Calendar.MONTH, position) }
        (holder.itemView as TextView).text = (1..month.getActualMaximum(Calendar.DAY_OF_MONTH)).joinToString(" ")
    }
}
