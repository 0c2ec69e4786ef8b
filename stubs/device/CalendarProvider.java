/*
 * In this stub each instances query clears and refills one shared Instances table, so queries are
 * synchronized and each cursor is filled before it is returned.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.format.Time;

import java.util.TimeZone;

/**
 * Stand-in for the device's calendar provider (authority "calendar"; the device can't be had
 * here), on SQLite. It stores calendars and events, and answers an instances query for a range
 * with one instance for each event that overlaps it; recurrence rules are stored, not expanded.
 */
public class CalendarProvider extends ContentProvider {
	private static final int CALENDARS = 1;
	private static final int EVENTS = 2;
	private static final int INSTANCES = 3;

	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sUriMatcher.addURI("calendar", "calendars", CALENDARS);
		sUriMatcher.addURI("calendar", "events", EVENTS);
		sUriMatcher.addURI("calendar", "instances/when/#/#", INSTANCES);
	}

	private SQLiteDatabase mDb;

	@Override
	public boolean onCreate() {
		// The database lives only in memory, so every row is lost when the process ends, unlike
		// the platform's calendar provider, which keeps its data on disk.
		mDb = SQLiteDatabase.create(null);
		mDb.execSQL("CREATE TABLE Calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, displayName TEXT,"
				+ " selected INTEGER NOT NULL DEFAULT 1, sync_events INTEGER NOT NULL DEFAULT 1,"
				+ " displayOrder INTEGER NOT NULL DEFAULT 0, color INTEGER, hide_declined INTEGER NOT NULL DEFAULT 0)");
		mDb.execSQL("CREATE TABLE Events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, title TEXT,"
				+ " eventLocation TEXT, allDay INTEGER NOT NULL DEFAULT 0, hasAlarm INTEGER NOT NULL DEFAULT 0,"
				+ " dtstart INTEGER, dtend INTEGER, rrule TEXT)");
		mDb.execSQL("CREATE TABLE Instances (_id INTEGER, title TEXT, eventLocation TEXT, allDay INTEGER,"
				+ " hasAlarm INTEGER, color INTEGER, rrule TEXT, begin INTEGER, end INTEGER, event_id INTEGER,"
				+ " startDay INTEGER, endDay INTEGER, startMinute INTEGER, endMinute INTEGER, selected INTEGER)");
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = table(uri);
		if (table.equals("Instances")) {
			throw new IllegalArgumentException("Instances are read only: " + uri);
		}
		long id = mDb.insertOrThrow(table, null, values);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		String table = table(uri);
		if (table.equals("Instances")) {
			long begin = Long.parseLong(uri.getPathSegments().get(2));
			long end = Long.parseLong(uri.getPathSegments().get(3));
			expandInstances(begin, end);
		}
		Cursor c = mDb.query(table, projection, selection, selectionArgs, null, null, sortOrder);
		// fill the cursor now, before another query rewrites the Instances table
		c.getCount();
		return c;
	}

	/**
	 * Rewrites the Instances table with the events that overlap begin..end: an event that ends as
	 * the range begins doesn't.
	 */
	private void expandInstances(long begin, long end) {
		mDb.beginTransaction();
		try {
			mDb.delete("Instances", null, null);
			Cursor events = mDb.rawQuery("SELECT e._id, e.title, e.eventLocation, e.allDay, e.hasAlarm, c.color,"
					+ " e.rrule, e.dtstart, e.dtend, c.selected FROM Events e JOIN Calendars c ON e.calendar_id = c._id"
					+ " WHERE e.dtstart <= ? AND (e.dtend > ? OR e.dtend = e.dtstart AND e.dtend >= ?)",
					new String[] { Long.toString(end), Long.toString(begin), Long.toString(begin) });
			Time local = new Time();
			while (events.moveToNext()) {
				boolean allDay = events.getInt(3) != 0;
				// all-day events are kept in UTC, so their days are counted there
				local.timezone = allDay ? Time.TIMEZONE_UTC : TimeZone.getDefault().getID();
				long dtstart = events.getLong(7);
				long dtend = events.getLong(8);
				ContentValues row = new ContentValues();
				row.put("_id", events.getLong(0));
				row.put("title", events.getString(1));
				row.put("eventLocation", events.getString(2));
				row.put("allDay", allDay ? 1 : 0);
				row.put("hasAlarm", events.getInt(4));
				row.put("color", events.getInt(5));
				row.put("rrule", events.getString(6));
				row.put("begin", dtstart);
				row.put("end", dtend);
				row.put("event_id", events.getLong(0));
				row.put("selected", events.getInt(9));
				local.set(dtstart);
				row.put("startDay", Time.getJulianDay(dtstart, local.gmtoff));
				row.put("startMinute", local.hour * 60 + local.minute);
				// an event that ends at midnight ends on the day before
				long last = dtend > dtstart ? dtend - 1 : dtend;
				local.set(last);
				row.put("endDay", Time.getJulianDay(last, local.gmtoff));
				local.set(dtend);
				row.put("endMinute", local.hour * 60 + local.minute);
				mDb.insertOrThrow("Instances", null, row);
			}
			events.close();
			mDb.setTransactionSuccessful();
		} finally {
			mDb.endTransaction();
		}
	}

	private static String table(Uri uri) {
		switch (sUriMatcher.match(uri)) {
		case CALENDARS:
			return "Calendars";
		case EVENTS:
			return "Events";
		case INSTANCES:
			return "Instances";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Deleting and updating always throw in this stub, unlike the platform's calendar provider,
	 * which removes and changes events.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
