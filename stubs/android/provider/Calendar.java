package android.provider;

import android.net.Uri;

/**
 * Stand-in for the old platform calendar API (authority "calendar"), which the SDK that
 * Robolectric serves no longer has: the members the widgets name. device.CalendarProvider serves
 * these URIs.
 */
public final class Calendar {
	private static final Uri BASE_URI = Uri.parse("content://calendar");

	public static final class Calendars {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, "calendars");
	}

	public static final class Events {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, "events");
	}

	/** Instances of events in a range: CONTENT_URI/begin millis/end millis. */
	public static final class Instances {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, "instances/when");

		public static final String BEGIN = "begin";
		public static final String START_DAY = "startDay";
		public static final String TITLE = "title";
		public static final String ALL_DAY = "allDay";
		public static final String SELECTED = "selected";
	}
}
