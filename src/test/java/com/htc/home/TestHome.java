package com.htc.home;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.Calendar;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowView;

import java.util.TimeZone;

/** Sets up the device as the start does, and starts the host stand-in on it. */
public class TestHome {
	public static final int MONTH = 0, AGENDA = 1, NEXT_EVENT = 2;
	public static final long MINUTE = 60 * 1000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

	public static ActivityController<HostActivity> sController;

	/** The start's device, in a zone that puts now near noon, so that no test runs across midnight. */
	public static void setUpDevice() {
		long now = System.currentTimeMillis();
		int utcHour = (int) (now / HOUR % 24);
		int offset = 12 - utcHour == 0 ? 1 : 12 - utcHour;
		TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT" + (offset > 0 ? "-" : "+") + Math.abs(offset)));
		// the month widget's switch ends only when the animation draws its frames
		ShadowView.setUseRealViewAnimations(true);
		ShadowView.setUseRealDrawTraversals(true);
		HomeScreen.setUpDevice();
	}

	public static ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	public static long calendar(String name, int color, int selected, int syncEvents, int displayOrder) {
		ContentValues values = new ContentValues();
		values.put("displayName", name);
		values.put("color", color);
		values.put("selected", selected);
		values.put("sync_events", syncEvents);
		values.put("displayOrder", displayOrder);
		return Long.parseLong(resolver().insert(Calendar.Calendars.CONTENT_URI, values).getLastPathSegment());
	}

	public static long event(long calendarId, String title, long start, long end, boolean allDay) {
		ContentValues values = new ContentValues();
		values.put("calendar_id", calendarId);
		values.put("title", title);
		values.put("allDay", allDay ? 1 : 0);
		values.put("dtstart", start);
		values.put("dtend", end);
		Uri uri = resolver().insert(Calendar.Events.CONTENT_URI, values);
		return Long.parseLong(uri.getLastPathSegment());
	}

	/** Local midnight, days from today. */
	public static long midnight(int days) {
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.set(java.util.Calendar.HOUR_OF_DAY, 0);
		c.set(java.util.Calendar.MINUTE, 0);
		c.set(java.util.Calendar.SECOND, 0);
		c.set(java.util.Calendar.MILLISECOND, 0);
		c.add(java.util.Calendar.DAY_OF_MONTH, days);
		return c.getTimeInMillis();
	}

	/** UTC midnight of the local date days from today, where all-day events start. */
	public static long utcMidnight(int days) {
		long local = midnight(days);
		return local + TimeZone.getDefault().getOffset(local);
	}

	public static HostActivity start() {
		sController = Robolectric.buildActivity(HostActivity.class).setup();
		settle();
		return sController.get();
	}

	/** Lets the delayed messages, the query threads and the event loader run. */
	public static void settle() {
		try {
			HomeScreen.settle();
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	public static void broadcast(String action) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
		settle();
	}

	public static String text(View layout, int id) {
		return ((TextView) layout.findViewById(id)).getText().toString();
	}

	public static View layout(HostActivity host, int widget) {
		return host.mLayouts.get(widget);
	}

	public static AbstractWidgetView widget(HostActivity host, int widget) {
		return host.mWidgets.get(widget);
	}

	public static View longClicked(HostActivity host) {
		return host.mLongClicked;
	}

	public static boolean scrollEnabled(HostActivity host) {
		return host.mScrollEnabled;
	}
}
