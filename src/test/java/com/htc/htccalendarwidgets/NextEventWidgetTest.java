/*
 * Checks the single next-event widget. It shows today's earliest event with its time range and
 * sets an alarm to refresh after it ends. It labels later days with "Tomorrow" or the device's
 * short date format, and falls back to an empty message. Clicks start the event, new-event and
 * month screens.
 */
package com.htc.htccalendarwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Calendar;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.View;

import com.htc.home.HostActivity;
import com.htc.home.TestHome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NextEventWidgetTest {
    private long mCalendar;

    @Before
    public void setUp() {
        TestHome.setUpDevice();
        mCalendar = TestHome.calendar("Home", 0xFF2952A3, 1, 1, 0);
    }

    @Test
    public void showsTodaysNextEventAndSetsTheRefreshAlarm() {
        // Truncates to a multiple of TestHome.MINUTE two hours ahead, so the event is still
        // upcoming and its start is a whole value. For example, 10:37:42.5 becomes 10:37:00.
        long start = (System.currentTimeMillis() + 2 * TestHome.HOUR) / TestHome.MINUTE * TestHome.MINUTE;
        long id = TestHome.event(mCalendar, "Review", start, start + TestHome.HOUR, false);
        // This later event must not win over today's Review.
        TestHome.event(mCalendar, "Tomorrow's", TestHome.midnight(1) + 9 * TestHome.HOUR,
                TestHome.midnight(1) + 10 * TestHome.HOUR, false);
        HostActivity host = TestHome.start();
        View layout = TestHome.layout(host, TestHome.NEXT_EVENT);

        assertEquals(View.VISIBLE, layout.findViewById(R.id.event_view).getVisibility());
        assertEquals(View.INVISIBLE, layout.findViewById(R.id.empty_msg).getVisibility());
        assertEquals("Today:", TestHome.text(layout, R.id.tomorrow));
        assertEquals("Review", TestHome.text(layout, R.id.item_title));
        // The expected range comes from the widget's own formatter, so locale changes do not break
        // the test.
        assertEquals(MyWidgetView41.formatDateRange(host, start, start + TestHome.HOUR), TestHome.text(layout, R.id.when));
        AlarmManager alarms = (AlarmManager) host.getSystemService(Context.ALARM_SERVICE);
        // a second after the event ends
        assertEquals(start + TestHome.HOUR + 1000, shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);

        layout.findViewById(R.id.event_view).performClick();
        Intent view = shadowOf(host).getNextStartedActivity();
        // The event is opened by its URI, built from the events content URI plus the id the insert
        // returned.
        assertEquals(Calendar.Events.CONTENT_URI + "/" + id, view.getDataString());
        assertEquals(start, view.getLongExtra("beginTime", 0));
        layout.findViewById(R.id.calendar_btn).performClick();
        assertEquals("com.htc.calendar.MonthActivity", shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void labelsLaterDaysOrShowsTheEmptyMessage() {
        HostActivity host = TestHome.start();
        View layout = TestHome.layout(host, TestHome.NEXT_EVENT);
        assertEquals(View.VISIBLE, layout.findViewById(R.id.empty_msg).getVisibility());
        assertEquals("No upcoming events", TestHome.text(layout, R.id.empty_msg));
        layout.findViewById(R.id.event_view).performClick();
        // With nothing to show, the same view starts a new event instead.
        assertEquals("com.htc.calendar.EditEvent", shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        long later = TestHome.midnight(3) + 10 * TestHome.HOUR;
        TestHome.event(mCalendar, "Trip", later, later + TestHome.HOUR, false);
        TestHome.broadcast("com.htc.calendar.event_changed");
        // HostActivity stores this short format on first start if the device has none; the day
        // label for events past tomorrow uses it.
        String format = Settings.System.getString(host.getContentResolver(), "date_format_short");
        assertEquals(DateFormat.format(format, later).toString(), TestHome.text(layout, R.id.tomorrow));
        assertEquals("Trip", TestHome.text(layout, R.id.item_title));

        long tomorrow = TestHome.midnight(1) + 10 * TestHome.HOUR;
        // The nearer, untitled event replaces Trip and is shown with a placeholder title.
        TestHome.event(mCalendar, "", tomorrow, tomorrow + TestHome.HOUR, false);
        TestHome.broadcast("com.htc.calendar.event_changed");
        assertEquals("Tomorrow", TestHome.text(layout, R.id.tomorrow));
        assertEquals("(No title)", TestHome.text(layout, R.id.item_title));
        assertTrue(layout.findViewById(R.id.empty_msg).getVisibility() != View.VISIBLE);
    }
}
