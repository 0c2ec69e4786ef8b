package com.htc.home;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Calendar;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.util.HashMap;

import device.CalendarProvider;
import device.CustomizationProvider;

/**
 * The start: stands in for the device running the home screen, under Robolectric (the Android
 * host here). It fills the calendar stand-in from an events file, starts HostActivity, lets the
 * widgets load, prints what each widget shows and writes a PNG of each.
 *
 * Usage: HomeScreen EVENTS_FILE OUTPUT_DIR. The events file has one entry a line ('#' starts a
 * comment), days counted from today:
 *   calendar|NAME|#RRGGBB|SELECTED (1 or 0)
 *   event|CALENDAR NAME|DAYS FROM TODAY|HH:MM, now or allday|MINUTES (DAYS when allday)|TITLE
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreen {
	public static void main(String[] args) {
		System.setProperty("home.events", args[0]);
		System.setProperty("home.output", args[1]);
		Result result = new JUnitCore().run(HomeScreen.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		setUpDevice();
		loadEvents(RuntimeEnvironment.getApplication().getContentResolver(),
				new File(System.getProperty("home.events")));
		HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
		settle();

		File output = new File(System.getProperty("home.output"));
		output.mkdirs();
		for (int i = 0; i < host.mLayouts.size(); i++) {
			WidgetItemInterface item = host.mItems[i];
			View layout = host.mLayouts.get(i);
			StringBuilder shown = new StringBuilder();
			describe(layout, shown);
			File png = new File(output, "widget" + (i + 1) + ".png");
			writePng(layout, png);
			AbstractWidgetView widget = host.mWidgets.get(i);
			System.out.println("== " + item.getName() + ": \"" + host.getString(item.getTextResource()) + "\", icon "
					+ host.getResources().getResourceEntryName(item.getIconResource()) + ", " + widget.getSpanX() + "x"
					+ widget.getSpanY() + " (" + png + ")");
			System.out.print(shown);
		}
		Intent started;
		while ((started = shadowOf(host).getNextStartedActivity()) != null) {
			System.out.println("started: " + started);
		}
	}

	/** The device: its clock and the providers the widgets read. */
	static void setUpDevice() {
		// Robolectric's clock starts in 1970: the device's clock shows the real time
		SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
		Robolectric.setupContentProvider(CalendarProvider.class, "calendar");
		Robolectric.setupContentProvider(CustomizationProvider.class, "customization_settings");
	}

	/** Lets the delayed messages, the query threads and the event loader run. */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	static void loadEvents(ContentResolver cr, File file) throws Exception {
		HashMap<String, Long> calendars = new HashMap<String, Long>();
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			ContentValues values = new ContentValues();
			if (f[0].equals("calendar")) {
				values.put("displayName", f[1]);
				values.put("color", Color.parseColor(f[2]));
				values.put("selected", Integer.parseInt(f[3]));
				values.put("displayOrder", calendars.size());
				Uri uri = cr.insert(Calendar.Calendars.CONTENT_URI, values);
				calendars.put(f[1], Long.parseLong(uri.getLastPathSegment()));
				continue;
			}
			Time start = new Time();
			start.setToNow();
			start.second = 0;
			start.monthDay += Integer.parseInt(f[2]);
			boolean allDay = f[3].equals("allday");
			long length = Long.parseLong(f[4]);
			long dtstart;
			long dtend;
			if (allDay) {
				// all-day events are kept at midnight UTC
				start.timezone = Time.TIMEZONE_UTC;
				start.hour = start.minute = 0;
				dtstart = start.normalize(true);
				dtend = dtstart + length * 24 * 3600 * 1000;
			} else {
				if (!f[3].equals("now")) {
					start.hour = Integer.parseInt(f[3].substring(0, 2));
					start.minute = Integer.parseInt(f[3].substring(3, 5));
				}
				dtstart = start.normalize(true);
				dtend = dtstart + length * 60 * 1000;
			}
			values.put("calendar_id", calendars.get(f[1]));
			values.put("title", f[5]);
			values.put("allDay", allDay ? 1 : 0);
			values.put("dtstart", dtstart);
			values.put("dtend", dtend);
			cr.insert(Calendar.Events.CONTENT_URI, values);
		}
	}

	/** What a person sees: the visible texts, and each list row on a line of its own. */
	static void describe(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				StringBuilder row = new StringBuilder();
				describe(list.getAdapter().getView(i, null, list), row);
				out.append("  | ").append(row.toString().replace('\n', ' ').trim()).append('\n');
			}
		} else if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// the month title's shadow repeats the title
			if (text.length() > 0 && !out.toString().endsWith(text + "\n")) {
				out.append(text).append('\n');
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				describe(group.getChildAt(i), out);
			}
		}
	}

	static void writePng(View layout, File file) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
		layout.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
