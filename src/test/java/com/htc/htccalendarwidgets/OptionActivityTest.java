/*
 * Checks the calendar picker activity. It should list "All calendars" followed by only the synced
 * calendars, and return the picked one's id and name. It should finish cancelled on back or when
 * nothing syncs. The dialog is found after settling, as the latest alert dialog shown.
 */
package com.htc.htccalendarwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListAdapter;

import com.htc.home.TestHome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OptionActivityTest {
    private long mWork;

    @Before
    public void setUp() {
        TestHome.setUpDevice();
        // The last number differs per calendar, and the expected list puts Home (1) before Work
        // (2). Not synced (second flag 0) is expected to be left out.
        mWork = TestHome.calendar("Work", 0xFF1B887A, 1, 1, 2);
        TestHome.calendar("Home", 0xFF2952A3, 0, 1, 1);
        TestHome.calendar("Not synced", 0xFFA32929, 1, 0, 0);
    }

    private static AlertDialog startPicker(Activity activity) {
        TestHome.settle();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void listsTheSyncedCalendarsAndReturnsThePickedOne() {
        OptionActivity activity = Robolectric.buildActivity(OptionActivity.class).setup().get();
        AlertDialog dialog = startPicker(activity);
        ListAdapter items = dialog.getListView().getAdapter();
        assertEquals(3, items.getCount());
        // Position 0 is the all-calendars entry, so the calendars start at position 1.
        assertEquals("All calendars", items.getItem(0));
        assertEquals("Home", items.getItem(1));
        assertEquals("Work", items.getItem(2));

        // Position 2 is Work.
        shadowOf(dialog).clickOnItem(2);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(mWork, shadowOf(activity).getResultIntent().getLongExtra(CalendarConstants.KEY_SELECTED_ID, -1));
        assertEquals("Work", shadowOf(activity).getResultIntent().getStringExtra(CalendarConstants.KEY_SELECTED_NAME));
    }

    @Test
    public void backFinishesWithoutAResult() {
        OptionActivity activity = Robolectric.buildActivity(OptionActivity.class).setup().get();
        startPicker(activity).cancel();
        TestHome.settle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void finishesWithoutAResultWhenNoCalendarSyncs() {
        // a new device whose one calendar does not sync
        TestHome.setUpDevice();
        TestHome.calendar("Not synced", 0xFFA32929, 1, 0, 0);
        OptionActivity activity = Robolectric.buildActivity(OptionActivity.class).setup().get();
        // Settles so the activity can find no synced calendar and finish without ever showing a
        // dialog.
        TestHome.settle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
