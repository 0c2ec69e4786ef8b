/*
 * Fills each agenda row from a calendar cursor: a color chip from the event color, the title (or a
 * no-title label when it is empty), and a time line. All-day events show a fixed label. Timed
 * events lasting at least a day whose span does not strictly contain today show a full date range;
 * other timed events show only start and end clock times via formatDateRange. The adapter starts
 * with no cursor, and column positions come from CalendarConstants.
 */
package com.htc.htccalendarwidgets;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.TimeZone;

public class AgendaAdapter extends ResourceCursorAdapter {

    /**
     * Position of the minutes column in REMINDERS_PROJECTION, so it must change if that array is
     * reordered.
     */
    private static final int REMINDERS_INDEX_MINUTES = 1;

    private static final String[] REMINDERS_PROJECTION = new String[] {
            "_id", // 0
            "minutes" // 1
    };

    private static final String REMINDERS_WHERE = "event_id=%d AND (method=1 OR method=0)";
    private Resources mResources;
    private static String[] sReminderLabels;

    private static ArrayList<Integer> sReminderValues;

    public AgendaAdapter(Context context, int layout) {
        // With a null cursor the list stays empty until a cursor is handed to the adapter.
        super(context, layout, null);
        mResources = context.getResources();
    }

    /**
     * Returns true only when today's Julian day lies strictly between the two days, so the start
     * and end days themselves give false.
     */
    private boolean isRegularMeeting(long nStartDay, long nEndDay, boolean bAllDay) {
        long currentTime = System.currentTimeMillis();
        Time time = new Time();
        time.set(currentTime);
        if (bAllDay) {
            time.timezone = Time.TIMEZONE_UTC;
        } else {
            time.timezone = TimeZone.getDefault().getID();
        }
        // to check if the day is between start day and end day
        int nToday = Time.getJulianDay(currentTime, time.gmtoff);
        return (nToday > nStartDay && nToday < nEndDay);
        
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Put the event data in the view
        ImageView colorView = (ImageView) view.findViewById(R.id.vertical_stripe);
        int eventColor = cursor.getInt(CalendarConstants.INDEX_COLOR);

        Drawable drawable = CalendarConstants.getColorChip(eventColor);
        colorView.setImageDrawable(drawable);

        TextView title = (TextView) view.findViewById(R.id.item_title);
        title.setTextColor(mResources.getColorStateList(R.color.list_item_text_color));
        title.setHorizontalFadingEdgeEnabled(true);

        String nameString = cursor.getString(CalendarConstants.INDEX_TITLE);
        // Both null and "" fall back to the localized no-title label, so the row is never blank.
        if (nameString == null || nameString.length() == 0) {
            nameString = mResources.getString(R.string.no_title_label);
        }
        title.setText(nameString);

        TextView where = (TextView) view.findViewById(R.id.when);
        where.setHorizontalFadingEdgeEnabled(true);

        long start = cursor.getLong(CalendarConstants.INDEX_BEGIN);
        long end = cursor.getLong(CalendarConstants.INDEX_END);
        boolean allday = cursor.getInt(CalendarConstants.INDEX_ALL_DAY) != 0;
        
        if (allday) {
            String cursorString = mResources.getString(R.string.edit_event_all_day_label);
            where.setText(cursorString);
        } else {
            // Show time and abbreviated month
            int flag = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_MONTH;

            // Follows the user's 12/24-hour setting.
            if (DateFormat.is24HourFormat(context)) {
                flag |= DateUtils.FORMAT_24HOUR;
            }

            // inRange indicates if current day in the meeting duration
            boolean inRange = isRegularMeeting(cursor.getLong(CalendarConstants.INDEX_START_DAY),
            		cursor.getLong(CalendarConstants.INDEX_END_DAY), allday);
            // if the event lasts at least 24 hours and the current date is not
            // between startDay and endDay, use DateUtils to show the range,
            // else show only the times with formatDateRange
            String cursorString;
            // Integer division counts whole days: a 25-hour event gives 1 and shows a date range
            // unless today is strictly inside it, while a 23-hour event gives 0 and shows times
            // only.
            if ((end - start) / DateUtils.DAY_IN_MILLIS > 0 && !inRange) {
                cursorString = DateUtils.formatDateRange(context, start, end, flag);
            } else {
                cursorString = formatDateRange(context, start, end);
            }
            where.setText(cursorString);
        }
    }

    /**
     * Formats clock times only, in the locale's time format, never dates.
     */
    public static String formatDateRange(Context context, long start, long end) {
        String startTime = "";
        String endTime = "";
        String result = "";
        // A null context yields an empty string rather than an exception.
        if (context == null) {
            result = "";
        } else {
            // A zero-length event shows one time, for example "9:00". Otherwise it shows "9:00 -
            // 10:30".
            if (start == end) {
                startTime = DateFormat.getTimeFormat(context).format(start);
                result = startTime;
            } else {
                startTime = DateFormat.getTimeFormat(context).format(start);
                endTime = DateFormat.getTimeFormat(context).format(end);
                result = startTime + " - " + endTime;
            }
        }
        return result;
    }
}
