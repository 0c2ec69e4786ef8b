/*
 * Robolectric tests of the agenda widget. Each test puts calendars and events into the calendar
 * provider through TestHome, starts the host activity, lets queued messages and query threads
 * finish with settle, and then reads the agenda ListView. Rows are checked as text: a day header
 * shows its weekday and date, and an event row shows its title and time. Other tests cover item
 * clicks, broadcasts that arrive while the list is scrolling, an instance that ends while shown,
 * and query cursors that come back while the activity is paused.
 */
package com.htc.htccalendarwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Calendar;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.htc.home.HostActivity;
import com.htc.home.TestHome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import device.CalendarProvider;

@RunWith(RobolectricTestRunner.class)
public class AgendaWidgetTest {
    /**
     * Id of the selected, syncing "Home" calendar made before each test; most events go into it.
     */
    private long mCalendar;

    @Before
    public void setUp() {
        // Runs before any insert, so the zone that midnight and utcMidnight use is already the one
        // that puts now near noon.
        TestHome.setUpDevice();
        mCalendar = TestHome.calendar("Home", 0xFF2952A3, 1, 1, 0);
    }

    /** The calendar stand-in, keeping each cursor it gives out, so a test can count those left open. */
    public static class CursorKeepingProvider extends CalendarProvider {
        /**
         * Static, so it collects the cursors from every query made through this provider class.
         */
        static final List<Cursor> sCursors = new ArrayList<Cursor>();

        @Override
        public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor c = super.query(uri, projection, selection, selectionArgs, sortOrder);
            sCursors.add(c);
            return c;
        }

        /**
         * Counts the kept cursors not yet closed: with three kept and two closed, it returns 1.
         */
        static int open() {
            int open = 0;
            for (Cursor c : sCursors) {
                open += c.isClosed() ? 0 : 1;
            }
            return open;
        }
    }

    private static ListView list(HostActivity host) {
        ViewGroup agenda = (ViewGroup) TestHome.layout(host, TestHome.AGENDA).findViewById(R.id.agenda_view);
        // The agenda_view group holds the ListView as its first child.
        return (ListView) agenda.getChildAt(0);
    }

    /** Each row as its two texts: day and date for a header, title and time for an event. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a new view for each row, so no row reuses
            // another row's texts.
            View row = list.getAdapter().getView(i, null, list);
            // An item id of -1 marks a day header, which has no cursor row.
            rows.add(list.getAdapter().getItemId(i) == -1 ? TestHome.text(row, R.id.day_of_week) + " " + TestHome.text(row, R.id.date)
                    : TestHome.text(row, R.id.item_title) + " " + TestHome.text(row, R.id.when));
        }
        return rows;
    }

    private static String date(int days) {
        // Uses the same format flags as the header's date text, so the expected string matches
        // what the adapter shows.
        return DateUtils.formatDateTime(null, TestHome.midnight(days),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
    }

    private static String weekday(int days) {
        // The header text for a day after tomorrow, which is neither Today nor Tomorrow.
        return DateUtils.formatDateTime(null, TestHome.midnight(days), DateUtils.FORMAT_SHOW_WEEKDAY);
    }

    private static String times(HostActivity host, long start, long end) {
        return AgendaAdapter.formatDateRange(host, start, end);
    }

    @Test
    public void listsTheNextSixtyDaysUnderDayHeaders() {
        long now = System.currentTimeMillis();
        long lunch = now + TestHome.HOUR;
        TestHome.event(mCalendar, "Lunch", lunch, lunch + TestHome.HOUR, false);
        // Breakfast ended an hour ago, so it must not be listed.
        TestHome.event(mCalendar, "Breakfast", now - 2 * TestHome.HOUR, now - TestHome.HOUR, false);
        // all-day events are kept in UTC and belong to their own date
        TestHome.event(mCalendar, "Holiday", TestHome.utcMidnight(1), TestHome.utcMidnight(2), true);
        long noTitle = TestHome.midnight(2) + 9 * TestHome.HOUR;
        TestHome.event(mCalendar, "", noTitle, noTitle + 30 * TestHome.MINUTE, false);
        // Selected is 0 here, so this calendar's events stay out of the list.
        long hidden = TestHome.calendar("Hidden", 0xFFA32929, 0, 1, 1);
        TestHome.event(hidden, "Hidden", lunch, lunch + TestHome.HOUR, false);
        // Day 61 is past the listed span, so Far is left out.
        TestHome.event(mCalendar, "Far", TestHome.midnight(61) + TestHome.HOUR, TestHome.midnight(61) + 2 * TestHome.HOUR, false);

        HostActivity host = TestHome.start();
        ListView list = list(host);
        List<String> expected = new ArrayList<String>();
        expected.add("Today " + date(0));
        expected.add("Lunch " + times(host, lunch, lunch + TestHome.HOUR));
        expected.add("Tomorrow " + date(1));
        expected.add("Holiday All day");
        // Today and tomorrow use fixed labels; day 2 gets its weekday name.
        expected.add(weekday(2) + " " + date(2));
        expected.add("(No title) " + times(host, noTitle, noTitle + 30 * TestHome.MINUTE));
        assertEquals(expected, rows(list));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, TestHome.layout(host, TestHome.AGENDA).findViewById(R.id.loadingLayout).getVisibility());

        ImageView chip = (ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.vertical_stripe);
        // The stripe's first gradient color is the calendar color plus 32: 0xFF2952A3 + 32 =
        // 0xFF2952C3.
        assertEquals(0xFF2952A3 + 32, ((GradientDrawable) chip.getDrawable()).getColors()[0]);
    }

    @Test
    public void showsTheEmptyMessageWithoutEvents() {
        // No events are inserted, so only the empty message is shown.
        HostActivity host = TestHome.start();
        View layout = TestHome.layout(host, TestHome.AGENDA);
        assertEquals(View.VISIBLE, layout.findViewById(R.id.empty_msg).getVisibility());
        assertEquals("No upcoming events", TestHome.text(layout, R.id.empty_msg));
        assertEquals(View.INVISIBLE, list(host).getVisibility());
    }

    @Test
    public void tapsViewTheEventOpenTheAgendaOrStartANewEvent() {
        long start = System.currentTimeMillis() + TestHome.HOUR;
        long id = TestHome.event(mCalendar, "Lunch", start, start + TestHome.HOUR, false);
        HostActivity host = TestHome.start();
        ListView list = list(host);

        // Position 0 is Today's header, so a click on it starts nothing.
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        assertNull(shadowOf(host).getNextStartedActivity());
        // Position 1 is Lunch, which opens the event's URI with its start and end times as extras.
        list.performItemClick(null, 1, list.getAdapter().getItemId(1));
        Intent view = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Calendar.Events.CONTENT_URI + "/" + id, view.getDataString());
        assertEquals(start, view.getLongExtra("beginTime", 0));
        assertEquals(start + TestHome.HOUR, view.getLongExtra("endTime", 0));

        View layout = TestHome.layout(host, TestHome.AGENDA);
        // The frame opens the calendar's agenda, while the agenda area itself starts a new event
        // that spans ten hours.
        layout.findViewById(R.id.widget_frame).performClick();
        assertEquals("com.htc.calendar.AgendaActivity", shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        layout.findViewById(R.id.agenda_view).performClick();
        Intent edit = shadowOf(host).getNextStartedActivity();
        assertEquals("com.htc.calendar.EditEvent", edit.getComponent().getClassName());
        assertEquals(10 * TestHome.HOUR, edit.getLongExtra("endTime", 0) - edit.getLongExtra("beginTime", 0));

        // A long click on the list reports the whole agenda layout to the host.
        list.performLongClick();
        assertSame(layout, TestHome.longClicked(host));
    }

    @Test
    public void refreshesOnBroadcastsOnceTheListStopsScrolling() {
        long start = System.currentTimeMillis() + TestHome.HOUR;
        TestHome.event(mCalendar, "Lunch", start, start + TestHome.HOUR, false);
        HostActivity host = TestHome.start();
        ListView list = list(host);
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // The list is its own scroll listener.
        assertSame(list, scroll);

        // While the list is flinging, a change broadcast must not rebuild the rows: the count
        // stays 2, Today's header and Lunch.
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        TestHome.event(mCalendar, "Dinner", start + 2 * TestHome.HOUR, start + 3 * TestHome.HOUR, false);
        TestHome.broadcast("com.htc.calendar.event_changed");
        assertEquals(2, list.getAdapter().getCount());
        // Once the list is idle and scrolled, the held-back refresh runs; Dinner then sits at
        // position 2, after the header and Lunch.
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        scroll.onScroll(list, 0, 2, 2);
        TestHome.settle();
        assertEquals("Dinner", TestHome.text(list.getAdapter().getView(2, null, list), R.id.item_title));

        // a new day: tomorrow's header becomes today's
        TestHome.event(mCalendar, "Call", TestHome.midnight(1) + 13 * TestHome.HOUR, TestHome.midnight(1) + 14 * TestHome.HOUR, false);
        TestHome.broadcast("com.htc.calendar.event_changed");
        // Rows are Today, Lunch, Dinner, then tomorrow's header at position 3, then Call.
        assertEquals("Tomorrow " + date(1), rows(list).get(3));
        // Moving the clock one day forward and sending DATE_CHANGED relabels that same header as
        // Today.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + TestHome.DAY);
        TestHome.broadcast(Intent.ACTION_DATE_CHANGED);
        assertEquals("Today " + date(1), rows(list).get(3));
    }

    @Test
    public void refreshesWhenTheFirstInstanceEnds() throws InterruptedException {
        long now = System.currentTimeMillis();
        // Ending is already running and ends four seconds after now.
        long end = now + 4000;
        TestHome.event(mCalendar, "Ending", now - TestHome.MINUTE, end, false);
        TestHome.event(mCalendar, "Later", now + TestHome.HOUR, now + 2 * TestHome.HOUR, false);
        HostActivity host = TestHome.start();
        // Three rows: Today's header, Ending and Later.
        assertEquals(3, list(host).getAdapter().getCount());
        // Waits until Ending's end time has passed, then runs the main looper on for two seconds
        // so the delayed refresh can fire.
        Thread.sleep(Math.max(0, end - System.currentTimeMillis()) + 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestHome.settle();
        // After the refresh only the header and Later are left.
        assertEquals(2, list(host).getAdapter().getCount());
        assertTrue(rows(list(host)).get(1).startsWith("Later"));
    }

    @Test
    public void closesAQueryResultThatArrivesWhilePaused() {
        // Registers the cursor-keeping provider under the calendar authority; the calendar and
        // event below are inserted through it.
        Robolectric.setupContentProvider(CursorKeepingProvider.class, "calendar");
        long calendar = TestHome.calendar("Home", 0xFF2952A3, 1, 1, 0);
        long start = System.currentTimeMillis() + TestHome.HOUR;
        TestHome.event(calendar, "Lunch", start, start + TestHome.HOUR, false);
        // the home screen is left before the widget's first query, which then comes back while paused
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup().pause();
        TestHome.settle();
        // The result that came back while paused must already be closed.
        assertEquals(0, CursorKeepingProvider.open());

        controller.resume();
        TestHome.settle();
        assertEquals(2, list(controller.get()).getAdapter().getCount());
        // After resume the list has the header and Lunch, and only the cursor behind that list is
        // still open.
        assertEquals(1, CursorKeepingProvider.open());
    }
}
