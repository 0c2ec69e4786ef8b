package com.htc.htccalendarwidgets;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists the AgendaAdapter's rows with a day header before the rows of each start day. A header
 * has id -1 and no cursor row. It holds no anonymous class: AgendaByDayAdapter$1 is a class of
 * its own.
 */
public class AgendaByDayAdapter extends BaseAdapter {
    private static final int TYPE_DAY = 0;
    private static final int TYPE_MEETING = 1;

    private final Context mContext;
    private final AgendaAdapter mAgendaAdapter;
    private final LayoutInflater mInflater;
    private final ArrayList<RowInfo> mRowInfo = new ArrayList<RowInfo>();
    private int mTodayJulianDay;

    private static class RowInfo {
        final int mType;
        // the Julian day for a header, the cursor position for a meeting
        final int mData;

        RowInfo(int type, int data) {
            mType = type;
            mData = data;
        }
    }

    public AgendaByDayAdapter(Context context, AgendaAdapter agendaAdapter) {
        mContext = context;
        mAgendaAdapter = agendaAdapter;
        mInflater = LayoutInflater.from(context);
        updateToday();
    }

    /**
     * Builds the rows from the cursor, which is sorted by start day: a header whenever the day
     * changes, then the day's rows.
     */
    public void calculateDays(Cursor cursor) {
        mRowInfo.clear();
        updateToday();
        int prevDay = -1;
        int position = cursor.getPosition();
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            int startDay = cursor.getInt(CalendarConstants.INDEX_START_DAY);
            if (startDay != prevDay) {
                mRowInfo.add(new RowInfo(TYPE_DAY, startDay));
                prevDay = startDay;
            }
            mRowInfo.add(new RowInfo(TYPE_MEETING, cursor.getPosition()));
        }
        cursor.moveToPosition(position);
        notifyDataSetChanged();
    }

    /** The cursor position of a meeting row, or -1 for a header. */
    public int getCursorPosition(int listPosition) {
        RowInfo row = mRowInfo.get(listPosition);
        return row.mType == TYPE_MEETING ? row.mData : -1;
    }

    /** The list position of the day header nearest the time's day, or 0 with no rows. */
    public int findDayPositionNearestTime(Time time) {
        int julianDay = Time.getJulianDay(time.toMillis(false), time.gmtoff);
        int nearest = 0;
        int minDistance = Integer.MAX_VALUE;
        for (int i = 0; i < mRowInfo.size(); i++) {
            RowInfo row = mRowInfo.get(i);
            if (row.mType == TYPE_DAY && Math.abs(row.mData - julianDay) < minDistance) {
                minDistance = Math.abs(row.mData - julianDay);
                nearest = i;
            }
        }
        return nearest;
    }

    /** Relabels the headers after the date has changed. */
    public void updateDateString() {
        updateToday();
        notifyDataSetChanged();
    }

    private void updateToday() {
        Time now = new Time();
        now.setToNow();
        mTodayJulianDay = Time.getJulianDay(now.toMillis(false), now.gmtoff);
    }

    public int getCount() {
        return mRowInfo.size();
    }

    public Object getItem(int position) {
        RowInfo row = mRowInfo.get(position);
        return row.mType == TYPE_DAY ? row : mAgendaAdapter.getItem(row.mData);
    }

    public long getItemId(int position) {
        RowInfo row = mRowInfo.get(position);
        return row.mType == TYPE_DAY ? -1 : mAgendaAdapter.getItemId(row.mData);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return mRowInfo.get(position).mType;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        RowInfo row = mRowInfo.get(position);
        if (row.mType == TYPE_MEETING) {
            return mAgendaAdapter.getView(row.mData, convertView, parent);
        }
        View view = convertView != null ? convertView : mInflater.inflate(R.layout.agenda_day, parent, false);
        Time date = new Time();
        long millis = date.setJulianDay(row.mData);
        String dayOfWeek;
        if (row.mData == mTodayJulianDay) {
            dayOfWeek = mContext.getResources().getString(R.string.agenda_today);
        } else if (row.mData == mTodayJulianDay + 1) {
            dayOfWeek = mContext.getResources().getString(R.string.tomorrow);
        } else {
            dayOfWeek = DateUtils.formatDateTime(mContext, millis, DateUtils.FORMAT_SHOW_WEEKDAY);
        }
        ((TextView) view.findViewById(R.id.day_of_week)).setText(dayOfWeek);
        ((TextView) view.findViewById(R.id.date)).setText(DateUtils.formatDateTime(mContext, millis,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH));
        return view;
    }
}
