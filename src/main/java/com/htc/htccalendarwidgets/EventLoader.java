package com.htc.htccalendarwidgets;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Calendar.Instances;
import android.text.format.Time;

import java.util.LinkedHashMap;

/**
 * Loads, on its own background thread, which days hold instances of the selected calendars, and
 * hands each result back on the UI thread. Each month view has at most one load waiting: a newer
 * request replaces it.
 */
public class EventLoader {

	/** Gets the loaded days: eventDays[i] is true when firstJulianDay + i holds an event. */
	interface OnEventDaysLoaded {
		void onEventDaysLoaded(int firstJulianDay, boolean[] eventDays);
	}

	private static class LoadRequest {
		final int mFirstJulianDay;
		final int mNumDays;
		final OnEventDaysLoaded mCallback;

		LoadRequest(int firstJulianDay, int numDays, OnEventDaysLoaded callback) {
			mFirstJulianDay = firstJulianDay;
			mNumDays = numDays;
			mCallback = callback;
		}
	}

	private static final String[] PROJECTION = new String[] { Instances.START_DAY, "endDay" };

	private final ContentResolver mResolver;
	private final Handler mUiHandler = new Handler(Looper.getMainLooper());
	// keyed by the requester, so that its newest request replaces a waiting one
	private final LinkedHashMap<Object, LoadRequest> mQueue = new LinkedHashMap<Object, LoadRequest>();
	private Thread mThread;

	public EventLoader(Context context) {
		mResolver = context.getContentResolver();
	}

	/**
	 * Starts the thread if it isn't running. keepPending true keeps the loads asked for while it
	 * was stopped, so that they run now; false drops them.
	 */
	public synchronized void startBackgroundThread(boolean keepPending) {
		if (!keepPending) {
			mQueue.clear();
		}
		if (mThread == null) {
			mThread = new Thread(this::runLoads, "EventLoader");
			mThread.start();
		}
	}

	/**
	 * Stops the thread after the load it is running. keepPending true keeps the waiting loads for
	 * the next start; false drops them.
	 */
	public synchronized void stopBackgroundThread(boolean keepPending) {
		if (!keepPending) {
			mQueue.clear();
		}
		mThread = null;
		notifyAll();
	}

	/** Asks for the days from firstJulianDay on, numDays of them, that hold events. */
	synchronized void loadEventDays(Object requester, int firstJulianDay, int numDays, OnEventDaysLoaded callback) {
		mQueue.remove(requester);
		mQueue.put(requester, new LoadRequest(firstJulianDay, numDays, callback));
		notifyAll();
	}

	private void runLoads() {
		Thread self = Thread.currentThread();
		while (true) {
			LoadRequest request;
			synchronized (this) {
				while (mThread == self && mQueue.isEmpty()) {
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				if (mThread != self) {
					return;
				}
				Object requester = mQueue.keySet().iterator().next();
				request = mQueue.remove(requester);
			}
			final LoadRequest done = request;
			final boolean[] eventDays = queryEventDays(request.mFirstJulianDay, request.mNumDays);
			mUiHandler.post(() -> done.mCallback.onEventDaysLoaded(done.mFirstJulianDay, eventDays));
		}
	}

	private boolean[] queryEventDays(int firstJulianDay, int numDays) {
		boolean[] eventDays = new boolean[numDays];
		Time time = new Time();
		// a day early and a day late, so that all-day events, counted in UTC, are all found
		long begin = time.setJulianDay(firstJulianDay - 1);
		long end = time.setJulianDay(firstJulianDay + numDays + 1);
		Uri uri = Uri.withAppendedPath(Instances.CONTENT_URI, begin + "/" + end);
		Cursor c = mResolver.query(uri, PROJECTION, Instances.SELECTED + "=1", null, null);
		if (c == null) {
			return eventDays;
		}
		try {
			while (c.moveToNext()) {
				int from = Math.max(c.getInt(0), firstJulianDay);
				int to = Math.min(c.getInt(1), firstJulianDay + numDays - 1);
				for (int day = from; day <= to; day++) {
					eventDays[day - firstJulianDay] = true;
				}
			}
		} finally {
			c.close();
		}
		return eventDays;
	}
}
