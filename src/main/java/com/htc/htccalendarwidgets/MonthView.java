package com.htc.htccalendarwidgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.htc.home.HostActivity;

/**
 * One month as six weeks that start on the navigator's start day. Today, the selected day and the
 * days that hold events are marked. A vertical drag moves to the previous or next month through
 * the navigator, feeding the shared interpolator that drives the switch animation; a tap selects
 * the day under it and then counts as a tap on the month around it.
 */
public class MonthView extends View {
	// selection modes: 0 hides the selected day, as a pause sets it; 1 shows it
	private static final int SELECTION_HIDDEN = 0;
	private static final int SELECTION_SELECTED = 1;
	private static final int WEEKS = 6;

	private final HostActivity mHostActivity;
	private final Navigator mNavigator;
	private EventLoader mEventLoader;
	private final ManipulateInterpolator mInterpolator;

	/** any day of the shown month */
	private final Time mMonth = new Time();
	private final Time mSelectedTime = new Time();
	private final Time mToday = new Time();
	private int mFirstJulianDay;
	private boolean[] mEventDays;
	private int mSelectionMode = SELECTION_HIDDEN;

	private boolean mTouchEnabled = true;
	private boolean mAnimating;
	private boolean mDragging;
	private float mDownY;
	private final int mTouchSlop;

	private final Paint mPaint = new Paint();
	private final Drawable mTodayDrawable;
	private final Drawable mSelectedDrawable;
	private final Drawable mEventDrawable;
	private final Drawable mOtherMonthEventDrawable;
	private final int mCurrentMonthBg, mOtherMonthBg, mDayNumberColor, mOtherMonthNumberColor, mTodayNumberColor,
			mGridColor;
	private final float mDayTextSize, mDayTextOffsetY;
	private final float mEventOffsetX, mEventOffsetY, mTodayEventOffsetX, mTodayEventOffsetY;

	public MonthView(HostActivity hostActivity, Context resContext, Navigator navigator, EventLoader eventLoader,
			ManipulateInterpolator interpolator) {
		super(hostActivity);
		mHostActivity = hostActivity;
		mNavigator = navigator;
		mEventLoader = eventLoader;
		mInterpolator = interpolator;
		mTouchSlop = ViewConfiguration.get(hostActivity).getScaledTouchSlop();

		Resources res = resContext.getResources();
		float density = res.getDisplayMetrics().density;
		mTodayDrawable = res.getDrawable(R.drawable.calendar_tab_today);
		mSelectedDrawable = res.getDrawable(R.drawable.calendar_day_focus);
		mEventDrawable = res.getDrawable(R.drawable.calendar_green_indicator);
		mOtherMonthEventDrawable = res.getDrawable(R.drawable.calendar_grey_indicator);
		mCurrentMonthBg = res.getColor(R.color.month_bg_day_current_month);
		mOtherMonthBg = res.getColor(R.color.month_bg_day_other_month);
		mDayNumberColor = res.getColor(R.color.month_day_number);
		mOtherMonthNumberColor = res.getColor(R.color.month_other_month_day_number);
		mTodayNumberColor = res.getColor(R.color.month_today_foreground);
		mGridColor = res.getColor(R.color.grid_color);
		mDayTextSize = res.getInteger(R.integer.month_day_text_size) * density;
		mDayTextOffsetY = res.getInteger(R.integer.day_text_offset_y) * density;
		mEventOffsetX = res.getInteger(R.integer.event_indicator_offset_x) * density;
		mEventOffsetY = res.getInteger(R.integer.event_indicator_offset_y) * density;
		mTodayEventOffsetX = res.getInteger(R.integer.event_indicator_today_offset_x) * density;
		mTodayEventOffsetY = res.getInteger(R.integer.event_indicator_today_offset_y) * density;

		mPaint.setAntiAlias(true);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mToday.setToNow();
	}

	/** Selects the time's day and shows its month. */
	public void setSelectedTime(Time time) {
		mMonth.set(time);
		mSelectedTime.set(time);
		drawMonthView(true);
	}

	/** The shown month. */
	public Time getTime() {
		return new Time(mMonth);
	}

	public long getSelectedTimeInMillis() {
		return mSelectedTime.toMillis(true);
	}

	public void setToday(Time today) {
		mToday.set(today);
		invalidate();
	}

	/** Loads again which days hold events, and redraws when they come. */
	public void reloadEvents() {
		if (mEventLoader == null) {
			return;
		}
		final int firstJulianDay = mFirstJulianDay;
		mEventLoader.loadEventDays(this, firstJulianDay, WEEKS * 7, (first, eventDays) -> {
			if (first == mFirstJulianDay) {
				mEventDays = eventDays;
				invalidate();
			}
		});
	}

	/** Lays the weeks out again from the start day; redraws them when redraw is true. */
	public void drawMonthView(boolean redraw) {
		Time first = new Time(mMonth);
		first.monthDay = 1;
		first.hour = 12;
		first.normalize(true);
		int offset = (first.weekDay - (mNavigator.getStartDay() - 1) + 7) % 7;
		int firstJulianDay = julianDay(first) - offset;
		if (firstJulianDay != mFirstJulianDay) {
			// the loaded days belong to the other weeks
			mFirstJulianDay = firstJulianDay;
			mEventDays = null;
		}
		if (redraw) {
			invalidate();
		}
	}

	public void enableTouchEvent(boolean enable) {
		mTouchEnabled = enable;
	}

	public int getSelectionMode() {
		return mSelectionMode;
	}

	public void setSelectionMode(int mode) {
		mSelectionMode = mode;
		invalidate();
	}

	/** This view is sliding in: it takes no new touch until the slide has finished. */
	public void animationStarted() {
		mAnimating = true;
	}

	public void animationFinished() {
		mAnimating = false;
		invalidate();
	}

	public void releaseData() {
		mEventDays = null;
		mEventLoader = null;
	}

	private static int julianDay(Time time) {
		return Time.getJulianDay(time.toMillis(true), time.gmtoff);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cellWidth = getWidth() / 7f;
		float cellHeight = getHeight() / (float) WEEKS;
		int today = julianDay(mToday);
		int selected = julianDay(mSelectedTime);
		Time day = new Time();
		mPaint.setTextSize(mDayTextSize);
		for (int i = 0; i < WEEKS * 7; i++) {
			int julianDay = mFirstJulianDay + i;
			int left = (int) (i % 7 * cellWidth);
			int top = (int) (i / 7 * cellHeight);
			int right = (int) ((i % 7 + 1) * cellWidth);
			int bottom = (int) ((i / 7 + 1) * cellHeight);
			day.setJulianDay(julianDay);
			boolean inMonth = day.month == mMonth.month;

			mPaint.setColor(inMonth ? mCurrentMonthBg : mOtherMonthBg);
			canvas.drawRect(left, top, right, bottom, mPaint);
			if (mSelectionMode != SELECTION_HIDDEN && julianDay == selected) {
				mSelectedDrawable.setBounds(left, top, right, bottom);
				mSelectedDrawable.draw(canvas);
			}
			if (julianDay == today) {
				// inset, so that a selected today still shows the selection around it
				mTodayDrawable.setBounds(left + 3, top + 3, right - 3, bottom - 3);
				mTodayDrawable.draw(canvas);
			}

			mPaint.setColor(julianDay == today ? mTodayNumberColor : inMonth ? mDayNumberColor : mOtherMonthNumberColor);
			canvas.drawText(Integer.toString(day.monthDay), (left + right) / 2f, top + mDayTextOffsetY, mPaint);

			if (mEventDays != null && mEventDays[i]) {
				Drawable indicator = inMonth ? mEventDrawable : mOtherMonthEventDrawable;
				float offsetX = julianDay == today ? mTodayEventOffsetX : mEventOffsetX;
				float offsetY = julianDay == today ? mTodayEventOffsetY : mEventOffsetY;
				int x = (int) (right - offsetX) - indicator.getIntrinsicWidth();
				int y = (int) (top + offsetY);
				indicator.setBounds(x, y, x + indicator.getIntrinsicWidth(), y + indicator.getIntrinsicHeight());
				indicator.draw(canvas);
			}
		}
		mPaint.setColor(mGridColor);
		for (int week = 1; week < WEEKS; week++) {
			canvas.drawLine(0, week * cellHeight, getWidth(), week * cellHeight, mPaint);
		}
		for (int column = 1; column < 7; column++) {
			canvas.drawLine(column * cellWidth, 0, column * cellWidth, getHeight(), mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mTouchEnabled || (mAnimating && !mDragging)) {
			return false;
		}
		// the platform part detects the long press, which goes to the host
		super.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - mDownY;
			if (!mDragging && Math.abs(dy) > mTouchSlop) {
				mDragging = true;
				cancelLongPress();
				mHostActivity.enableScroll(false);
				mInterpolator.reset();
				// dragging up shows the next month, down the previous one
				Time month = new Time(mMonth);
				month.monthDay = 1;
				month.month += dy < 0 ? 1 : -1;
				month.normalize(true);
				mNavigator.goTo(month);
			}
			if (mDragging) {
				mInterpolator.setCurrentInterpolation(Math.abs(dy));
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mDragging = false;
				mInterpolator.finish();
			} else if (event.getEventTime() - event.getDownTime() < ViewConfiguration.getLongPressTimeout()) {
				selectDayAt(event.getX(), event.getY());
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				mInterpolator.finish();
			}
			break;
		}
		return true;
	}

	private void selectDayAt(float x, float y) {
		int column = Math.min(6, Math.max(0, (int) (x * 7 / getWidth())));
		int week = Math.min(WEEKS - 1, Math.max(0, (int) (y * WEEKS / getHeight())));
		mSelectedTime.setJulianDay(mFirstJulianDay + week * 7 + column);
		setSelectionMode(SELECTION_SELECTED);
		// the tap then counts as a tap on the month around this view
		for (ViewParent parent = getParent(); parent instanceof View; parent = parent.getParent()) {
			if (((View) parent).isClickable()) {
				((View) parent).performClick();
				return;
			}
		}
	}
}
