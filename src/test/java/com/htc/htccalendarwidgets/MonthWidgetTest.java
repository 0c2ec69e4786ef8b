/*
 * Checks the month widget on the host activity. It covers which grid days are marked for events,
 * the first weekday taken from two settings sources, and dragging between months. It also covers
 * taps, long presses and pausing. Each test builds its calendar data first and then starts the
 * host, so the widget's first load already sees that data. Grid state is read from the current
 * MonthView's private fields by reflection.
 */
package com.htc.htccalendarwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ViewSwitcher;

import com.htc.home.HostActivity;
import com.htc.home.TestHome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MonthWidgetTest {
	/**
	 * Id of the calendar from setUp that the tests add events to; the grid is expected to mark its
	 * events.
	 */
	private long mCalendar;

	@Before
	public void setUp() {
		TestHome.setUpDevice();
		mCalendar = TestHome.calendar("Home", 0xFF2952A3, 1, 1, 0);
	}

	/**
	 * The switcher holds the month views; only the one it currently shows carries the grid being
	 * asserted on.
	 */
	private static MonthView current(View layout) {
		return (MonthView) ((ViewSwitcher) layout.findViewById(R.id.month_switcher)).getCurrentView();
	}

	private static int julianDay(long millis) {
		// Time.getJulianDay takes the zone offset in seconds, while TimeZone.getOffset gives
		// milliseconds, hence the division; for example, an offset of 3600000 ms is passed as
		// 3600.
		return Time.getJulianDay(millis, TimeZone.getDefault().getOffset(millis) / 1000);
	}

	/**
	 * Indexes the view's per-day event flags by the day's distance from the grid's first Julian
	 * day. For example, with a first day of 2460000 and a date on day 2460010, it reads index 10.
	 * A date outside the shown grid throws instead of returning false.
	 */
	private static boolean marked(MonthView view, long millis) {
		boolean[] eventDays = ReflectionHelpers.getField(view, "mEventDays");
		int first = ReflectionHelpers.getField(view, "mFirstJulianDay");
		return eventDays[julianDay(millis) - first];
	}

	/**
	 * Builds the expected title with the widget's own formatter, so the assertions follow the
	 * locale rather than a fixed string.
	 */
	private static String monthTitle(long millis) {
		Time time = new Time();
		time.set(millis);
		return MonthViewWidgetView.formatMonthYear(time);
	}

	/**
	 * One vertical gesture at a fixed x of 50: down, a move to the midpoint, a move to the target,
	 * then up, each 10 ms apart. A smaller toY than fromY is an upward drag.
	 */
	private static void drag(MonthView view, float fromY, float toY) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, 50, (fromY + toY) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 50, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 30, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	/** Runs frames until the switch animation has ended and the host scrolls again. */
	private static void finishSwitch(HostActivity host) {
		// The loop is capped at 50 frames of 16 ms, about 800 ms. The assertion after it makes an
		// animation that never ends fail the test instead of hanging it.
		for (int i = 0; i < 50 && !TestHome.scrollEnabled(host); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
		assertTrue(TestHome.scrollEnabled(host));
	}

	@Test
	public void showsTheMonthWithTheDaysThatHoldEventsMarked() {
		long now = System.currentTimeMillis();
		TestHome.event(mCalendar, "Dentist", TestHome.midnight(2) + 10 * TestHome.HOUR,
				TestHome.midnight(2) + 11 * TestHome.HOUR, false);
		// all-day events are kept in UTC and mark their own date, not the day after
		TestHome.event(mCalendar, "Holiday", TestHome.utcMidnight(4), TestHome.utcMidnight(5), true);
		// The Hidden calendar differs from Home only in its first flag. Its day-3 event is
		// expected to leave day 3 unmarked.
		long hidden = TestHome.calendar("Hidden", 0xFFA32929, 0, 1, 1);
		TestHome.event(hidden, "Hidden", TestHome.midnight(3) + 10 * TestHome.HOUR,
				TestHome.midnight(3) + 11 * TestHome.HOUR, false);

		HostActivity host = TestHome.start();
		View layout = TestHome.layout(host, TestHome.MONTH);
		assertEquals(monthTitle(now), TestHome.text(layout, R.id.date_title));
		assertEquals("SUN", TestHome.text(layout, R.id.day0));
		assertEquals("SAT", TestHome.text(layout, R.id.day6));
		MonthView month = current(layout);
		assertTrue(marked(month, TestHome.midnight(2)));
		assertFalse(marked(month, TestHome.midnight(3)));
		assertTrue(marked(month, TestHome.midnight(4)));
		assertFalse(marked(month, TestHome.midnight(5)));
		// Day 1 has no event yet; the Call event added below must turn it on.
		assertFalse(marked(month, TestHome.midnight(1)));

		// a calendar-change broadcast marks the events added since
		TestHome.event(mCalendar, "Call", TestHome.midnight(1) + 9 * TestHome.HOUR,
				TestHome.midnight(1) + 10 * TestHome.HOUR, false);
		TestHome.broadcast("com.htc.calendar.event_changed");
		assertTrue(marked(current(layout), TestHome.midnight(1)));

		// hidden, the widget waits until it is shown again to load
		TestHome.sController.pause();
		TestHome.event(mCalendar, "Gym", TestHome.midnight(5) + 9 * TestHome.HOUR,
				TestHome.midnight(5) + 10 * TestHome.HOUR, false);
		TestHome.broadcast("com.htc.calendar.event_changed");
		// Still unmarked because the paused widget has not reloaded; resume and settle are both
		// needed before the Gym day shows.
		assertFalse(marked(current(layout), TestHome.midnight(5)));
		TestHome.sController.resume();
		TestHome.settle();
		assertTrue(marked(current(layout), TestHome.midnight(5)));
	}

	@Test
	public void weekStartsOnTheSettingsDay() {
		// A stored value of 2 is expected to start the week on Monday; the next test shows that 7
		// gives Saturday.
		Settings.System.putInt(TestHome.resolver(), "calendar_start_weekday", 2);
		HostActivity host = TestHome.start();
		View layout = TestHome.layout(host, TestHome.MONTH);
		assertEquals("MON", TestHome.text(layout, R.id.day0));
		assertEquals("SUN", TestHome.text(layout, R.id.day6));
		Time first = new Time();
		// The grid must start on the chosen weekday, not just show relabelled headers.
		first.setJulianDay((Integer) ReflectionHelpers.getField(current(layout), "mFirstJulianDay"));
		assertEquals(Time.MONDAY, first.weekDay);
	}

	@Test
	public void weekStartFallsBackToTheCustomizationSettings() {
		// With no calendar_start_weekday stored, the start day comes from a marshalled Bundle
		// nested as view, then plenty_set1, then start_weekday. Here it is "7", which the asserts
		// below expect to mean Saturday.
		Bundle plenty = new Bundle();
		plenty.putString("start_weekday", "7");
		Bundle view = new Bundle();
		view.putBundle("plenty_set1", plenty);
		Bundle settings = new Bundle();
		settings.putBundle("view", view);
		Parcel parcel = Parcel.obtain();
		settings.writeToParcel(parcel, 0);
		ContentValues values = new ContentValues();
		// The whole Bundle goes in as the raw parcel bytes of the "value" column.
		values.put("value", parcel.marshall());
		TestHome.resolver().insert(Uri.parse(MonthViewWidgetView.CALENDAR_CUSTOMIZE_URI), values);

		View layout = TestHome.layout(TestHome.start(), TestHome.MONTH);
		assertEquals("SAT", TestHome.text(layout, R.id.day0));
		assertEquals("FRI", TestHome.text(layout, R.id.day6));
	}

	@Test
	public void dragMovesMonthsAndDateChangeReturnsToToday() {
		long now = System.currentTimeMillis();
		Time next = new Time();
		next.set(now);
		// The day is set to 1 before the month is bumped, so the next month never overflows. For
		// example, from January 31, month++ alone would normalize February 31 to early March.
		next.monthDay = 1;
		next.month++;
		long nextMonth = next.normalize(true);

		HostActivity host = TestHome.start();
		View layout = TestHome.layout(host, TestHome.MONTH);
		MonthView month = current(layout);
		// The gesture is dispatched by hand, not through drag(), so page scrolling can be checked
		// between the move and the up.
		long down = SystemClock.uptimeMillis();
		month.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, 200, 0));
		month.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, 50, 100, 0));
		// while the finger drags, the home screen's pages stay put
		assertFalse(TestHome.scrollEnabled(host));
		month.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, 50, 100, 0));
		// Both title views switch on the up, before the switch animation has finished.
		assertEquals(monthTitle(nextMonth), TestHome.text(layout, R.id.date_title));
		assertEquals(monthTitle(nextMonth), TestHome.text(layout, R.id.date_title2));
		finishSwitch(host);
		assertEquals(monthTitle(nextMonth), monthTitle(current(layout).getTime().toMillis(true)));

		// Dragging down goes back to the current month.
		drag(current(layout), 100, 200);
		assertEquals(monthTitle(now), TestHome.text(layout, R.id.date_title));
		finishSwitch(host);

		drag(current(layout), 200, 100);
		finishSwitch(host);
		assertEquals(monthTitle(nextMonth), TestHome.text(layout, R.id.date_title));
		// A date change returns the widget to today's month, even though it was showing the next
		// one.
		TestHome.broadcast(Intent.ACTION_DATE_CHANGED);
		assertEquals(monthTitle(now), TestHome.text(layout, R.id.date_title));
	}

	@Test
	public void tapOpensTheShownMonthAndLongPressGoesToTheHomeScreen() {
		HostActivity host = TestHome.start();
		View layout = TestHome.layout(host, TestHome.MONTH);
		MonthView month = current(layout);
		long down = SystemClock.uptimeMillis();
		// A press and release 50 ms apart at one point count as a tap: they select and open the
		// calendar app at the shown month.
		month.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
		month.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(1, month.getSelectionMode());
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals("com.htc.calendar.MonthActivity", intent.getComponent().getClassName());
		// The extra must equal the view's own time in milliseconds, computed with isDst honoured
		// (toMillis(false)).
		assertEquals(month.getTime().toMillis(false), intent.getLongExtra("beginTime", 0));

		// Runs what the tap left posted, so the long press below starts from a settled view.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		down = SystemClock.uptimeMillis();
		month.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Waiting past the long-press timeout fires it while the finger is still down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		// The host receives the whole widget layout, not the inner MonthView.
		assertSame(layout, TestHome.longClicked(host));
		month.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
		// A release after a long press must not also open the calendar app.
		assertNull(shadowOf(host).getNextStartedActivity());

		// paused, the month drops its selection and ignores touches
		TestHome.sController.pause();
		assertEquals(0, month.getSelectionMode());
		down = SystemClock.uptimeMillis();
		// A paused month returns false, leaving the touch unconsumed.
		assertFalse(month.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0)));
	}
}
