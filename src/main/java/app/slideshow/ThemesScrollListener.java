/*
 * One scroll listener serves four uses, chosen by kind, and casts host and subject to the types
 * that kind expects, so a wrong pairing fails with ClassCastException at the first callback. On
 * state changes, kind 1 cancels and restarts an idle coroutine and kind 3 pushes the new state to
 * the themes view model, while kinds 0 and 2 ignore them. On scroll, kind 0 derives the visible
 * month from the leading visible item, kind 2 reports the snapped position, and kind 3 scales
 * carousel children and blends accent colours between the centred theme and its neighbour.
 */
package app.slideshow;

import android.animation.TimeInterpolator;
import android.content.res.ColorStateList;
import android.view.View;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import bitpit.launcher.R;
import bitpit.launcher.screen.CustomExtendedFab;
import bitpit.launcher.themes.ThemesActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.MonthsAdapter;

import java.util.Calendar;

import kotlin.NoWhenBranchMatchedException;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

// kind 0: month calendar, 1: idle scroll tracker, 2: snapping pager, 3: themes carousel
public final class ThemesScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Object that gets updated: the month calendar, scope owner, snap callback or themes activity,
     * depending on kind.
     */
    public final Object host;
    public final int kind;
    /**
     * Helper for the kind: the months adapter, idle tracker, snap attachment, or the scale
     * interpolator for kind 3.
     */
    public final Object subject;

    public ThemesScrollListener(MonthCalendar monthCalendar, MonthsAdapter monthsAdapter) {
        this.kind = 0;
        this.host = monthCalendar;
        this.subject = monthsAdapter;
    }

    /**
     * Takes subject before host, unlike the field order, and callers must pass the types the
     * chosen kind casts to.
     */
    public ThemesScrollListener(int kind, Object subject, Object host) {
        this.kind = kind;
        this.subject = subject;
        this.host = host;
    }

    public ThemesScrollListener(ThemesActivity themesActivity) {
        this.kind = 3;
        this.host = themesActivity;
        // The carousel reads this interpolator in onScrolled to turn distance from the centre into
        // a shrink amount.
        this.subject = Interpolators.SCALE;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (this.kind) {
            case 1:
                // Any pending idle job is cancelled on every state change. A new one starts only
                // when the list is idle, and otherwise idleJob is cleared to null.
                IdleScrollTracker tracker = (IdleScrollTracker) this.subject;
                Job idleJob = tracker.idleJob;
                Job task = null;
                if (idleJob != null) {
                    idleJob.cancel(null);
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ScopeOwner scopeOwner = (ScopeOwner) this.host;
                    // Launched with default start, so the action is scheduled at once, and the Job
                    // is kept in the tracker so the next state change can cancel it.
                    task = BuildersKt.launch(scopeOwner.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new IdleScrollAction(tracker, scopeOwner, recyclerView));
                }
                tracker.idleJob = task;
                return;
            // The raw RecyclerView state, such as idle, dragging or settling, is published through
            // the view model.
            case 3:
                ((ThemesActivity) this.host).viewModel.scrollState.setValue(newState);
                return;
            default:
                return;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int monthOffset;
        switch (this.kind) {
            case 0:
                CalendarBounds bounds = ((MonthsAdapter) this.subject).bounds;
                MonthCalendar monthCalendar = (MonthCalendar) this.host;
                // Scrolling back takes the first visible item and scrolling forward takes the
                // last, and a dx of 0 also takes the last. Either position is used as a month
                // offset from the start of the bounds.
                if (dx < 0) {
                    monthOffset = ((LinearLayoutManager) monthCalendar.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                } else {
                    monthOffset = ((LinearLayoutManager) monthCalendar.recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                }
                Calendar visibleMonth = UtcCalendars.copyOf(bounds.start.firstOfMonth);
                // A start of January with offset 3 gives April.
                visibleMonth.add(Calendar.MONTH, monthOffset);
                monthCalendar.currentMonth = new CalendarMonth(visibleMonth);
                Calendar titleMonth = UtcCalendars.copyOf(bounds.start.firstOfMonth);
                titleMonth.add(Calendar.MONTH, monthOffset);
                // The label always shows the first of the month.
                titleMonth.set(Calendar.DAY_OF_MONTH, 1);
                monthCalendar.monthLabel.setText(DateLabels.yearMonth(titleMonth.getTimeInMillis()));
                monthCalendar.setMonthPosition(bounds.start.monthsUntil(monthCalendar.currentMonth));
                return;
            case 1:
            default:
                return;
            case 2:
                SnapAttachment attachment = (SnapAttachment) this.subject;
                // The snapper picks the child it would settle on, and while it returns null
                // nothing is reported.
                View snapView = attachment.snapper.findSnapView(attachment.layoutManager());
                if (snapView != null) {
                    int snapPosition = attachment.layoutManager().getPosition(snapView);
                    ((SnapCallback) this.host).onSnapped(snapPosition);
                    return;
                }
                return;
            case 3:
                ThemesActivity themesActivity = (ThemesActivity) this.host;
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // With no layout manager or no centred child, neither scaling nor recolouring runs
                // for this frame.
                if (layoutManager != null) {
                    View centerView = themesActivity.snapper.findSnapView(layoutManager);
                    if (centerView != null) {
                        int centerPosition = layoutManager.getPosition(centerView);
                        // Index 0 is the horizontal distance, matching the horizontal
                        // OrientationHelper used below.
                        int snapDistance = themesActivity.snapper.calculateDistanceToFinalSnap(layoutManager, centerView)[0];
                        OrientationHelper axisHelper = OrientationHelper.createHorizontalHelper(layoutManager);
                        // part of an item still to travel before the centred item snaps; its sign tells the neighbour
                        float offset = (float) snapDistance / axisHelper.getDecoratedMeasurement(centerView);
                        // A negative offset picks the item after the centre and a positive one the
                        // item before. For example, -60 px over a 300 px item gives -0.2 and
                        // centerPosition + 1, while an offset of exactly 0 keeps the centre
                        // itself.
                        int nextPosition = (offset < 0.0F ? 1 : offset > 0.0F ? -1 : 0) + centerPosition;
                        // The fraction uses the absolute offset, so the sign only picks the
                        // neighbour and does not change how far the colour moves.
                        float colorFraction = themesActivity.colorInterpolator.getInterpolation(Math.abs(offset));
                        float halfWidth = recyclerView.getWidth() / 2.0F;
                        float itemScale = themesActivity.viewModel.layoutState.getValue().itemScale;
                        int childCount = recyclerView.getChildCount();
                        // shrink items the further they are from the centre
                        for (int childIndex = 0; childIndex < childCount; childIndex++) {
                            View child = recyclerView.getChildAt(childIndex);
                            int left = child.getLeft();
                            // Distance between the child's centre and the list's centre, divided
                            // by half the child plus half the list and capped at 1; a 1000 px list
                            // with a 300 px child centred at 800 gives 300 / 650 ≈ 0.46.
                            float distance = Math.min(1.0F, Math.abs(halfWidth - (child.getRight() + left) / 2.0F) / (axisHelper.getDecoratedMeasurement(child) / 2.0F + halfWidth));
                            // The shrink is the interpolated distance times 0.12, so an
                            // interpolated value of 0 keeps itemScale and a value of 1 gives 0.88
                            // × itemScale.
                            float scale = (1.0F - ((TimeInterpolator) this.subject).getInterpolation(distance) * 0.12F) * itemScale;
                            child.setScaleX(scale);
                            child.setScaleY(scale);
                        }
                        // The neighbour must exist in the adapter's list, so at either end nothing
                        // is recoloured, and with offset 0 the centre blends with itself.
                        if (nextPosition >= 0) {
                            if (nextPosition < themesActivity.themeAdapter.items.size()) {
                                ThemeColors currentColors = themesActivity.themeAdapter.items.get(centerPosition).colors;
                                ThemeColors nextColors = themesActivity.themeAdapter.items.get(nextPosition).colors;
                                // blendARGB with fraction 0 returns the centred theme's colour and
                                // with fraction 1 the neighbour's.
                                int accent = ColorUtils.blendARGB(currentColors.accentColor, nextColors.accentColor, colorFraction);
                                int onAccent = ColorUtils.blendARGB(currentColors.onAccentColor, nextColors.onAccentColor, colorFraction);
                                ColorStateList accentTint = ColorStateList.valueOf(accent);
                                ColorStateList onAccentTint = ColorStateList.valueOf(onAccent);
                                int alpha = 255;
                                // 255 × 0.15 truncates to 38, which the clamp to 0..255 keeps as
                                // is.
                                int rawAlpha = (int) (255 * 0.15F);
                                if (rawAlpha < 0) {
                                    alpha = 0;
                                } else if (rawAlpha <= 255) {
                                    alpha = rawAlpha;
                                }
                                // The ripple keeps the on-accent RGB and replaces its alpha with
                                // 38, about 15% opacity.
                                ColorStateList rippleTint = ColorStateList.valueOf(0xffffff & onAccent | alpha << 24);
                                // Both buttons and the FAB get the same three tints so they change
                                // colour together, and only the FAB also gets a text colour.
                                MaterialButton actionButton = themesActivity.actionButton;
                                actionButton.setBackgroundTintList(accentTint);
                                actionButton.setIconTint(onAccentTint);
                                actionButton.setRippleColor(rippleTint);
                                MaterialButton extraButton = themesActivity.extraButton;
                                extraButton.setBackgroundTintList(accentTint);
                                extraButton.setIconTint(onAccentTint);
                                extraButton.setRippleColor(rippleTint);
                                CustomExtendedFab applyFab = themesActivity.applyFab;
                                applyFab.setBackgroundTintList(accentTint);
                                applyFab.setIconTint(onAccentTint);
                                applyFab.setRippleColor(rippleTint);
                                applyFab.setTextColor(onAccent);
                                // Text, icon and extra-button visibility change only when the
                                // centred item differs from the recorded one and the neighbour
                                // check above has passed, not on every frame.
                                if (centerPosition != themesActivity.currentPosition) {
                                    ThemeItem centerItem = themesActivity.themeAdapter.items.get(centerPosition);
                                    themesActivity.extraButton.setVisibility(themesActivity.showsExtraButton(centerItem) ? View.VISIBLE : View.GONE);
                                    ThemeAvailability availability = centerItem.availability;
                                    if (availability instanceof ThemeAvailable) {
                                        themesActivity.applyFab.setText(themesActivity.getString(R.string.theme_button_apply));
                                        themesActivity.applyFab.setIconResource(R.drawable.ic_ip_act_done);
                                    } else if (availability instanceof ThemeNeedsPro) {
                                        // The FAB text comes from the pro store's offer title
                                        // rather than from a string resource.
                                        themesActivity.applyFab.setText(themesActivity.proStore.getValue().offer(6, false).title);
                                        themesActivity.applyFab.setIconResource(R.drawable.ic_ip_act_niagara_pro);
                                    } else {
                                        // Any other availability type throws, so a new
                                        // ThemeAvailability subtype needs its own branch here.
                                        if (!(availability instanceof ThemeNeedsIconPack)) {
                                            throw new NoWhenBranchMatchedException();
                                        }
                                        themesActivity.applyFab.setText(themesActivity.getString(R.string.theme_button_get_missing_icon_pack));
                                        themesActivity.applyFab.setIconResource(R.drawable.ic_ip_act_download);
                                    }
                                    // Recorded so that later frames with the same centre skip this
                                    // block, and the feedback then plays once per change of
                                    // centre.
                                    themesActivity.currentPosition = centerPosition;
                                    themesActivity.scrollFeedback.play(themesActivity.themesList);
                                }
                            }
                        }
                    }
                }
                return;
        }
    }
}
