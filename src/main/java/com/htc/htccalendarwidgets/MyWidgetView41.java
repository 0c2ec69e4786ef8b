/*
 * Runs a 4x1 home-screen calendar widget that draws a date badge and shows one calendar instance:
 * the current or next one today, otherwise one tomorrow, otherwise one in the next several days.
 * onLayoutInflated must run first, because it sets the resources, the content resolver, the views
 * and the per-widget alarm action that every later step uses. A sMSG_QUERY_EVENT message on
 * mHandler runs queryEvent, which refills mAppointmentList through the query* methods and
 * queryDayEvents, then picks one instance and posts it to mUiHandler for handleUiMessage to
 * render. A broadcast receiver and an AlarmManager alarm set by schedularNextEvent trigger later
 * refreshes. mIsShow gates both querying and view updates, and mbNeedGoToToday holds back a date
 * redraw until the widget is shown again.
 */
package com.htc.htccalendarwidgets;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Message;
import android.provider.Calendar.Events;
import android.provider.Calendar.Instances;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.htc.home.AbstractWidgetView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Widget view whose layout is calendar_agenda41. All state lives in fields shared between the
 * message handlers, the click listeners and the broadcast receiver.
 */
public class MyWidgetView41 extends AbstractWidgetView {
	
	// the boolean to print log or not. 
	private static final boolean localLOGV = false;
	private static String LOG_TAG = "MyWidgetView41";
	
	/**
	 * Action string unique to this widget instance: the class name followed by the widget id. It
	 * is used both as the alarm's broadcast action and as one of the receiver's filter actions, so
	 * the alarm reaches only this widget.
	 */
	private String mActionScheduleEvent = null;
	/**
	 * Intent fired by the refresh alarm. It stays null until the first inflation, which is why
	 * onLayoutRemoved checks it before cancelling.
	 */
	private Intent mBroadcastIntent = null;
	
	private ContentResolver mContentResolver = null;
	
	private ImageView mDateImg = null;
	
	/**
	 * Canvas and paint for the date badge; drawDate replaces the canvas with a new one on every
	 * redraw.
	 */
	private Canvas mDateCanvas = null;
	
	private Paint mDatePaint = null;
	
	// define all resources of localCalendar UI 
	private Resources mResources = null;
	
	private View mLauncherView = null;
	
	private View mEventView = null;
	
	private TextView mHintView = null;
	
	/**
	 * Snapshot of "now" that goToToday replaces. queryEvent copies its fields to build every query
	 * start time.
	 */
	private Time mTime = new Time();

	/**
	 * Id of the event currently shown, or -1 when there is none. A tap on the event view opens
	 * this event when the id is positive and the new-event editor otherwise.
	 */
	private int mEventID = -1;
	
	private long mEventBegin = 0;
	
	private long mEventEnd = 0;
	//for jump to edit event
	private long mStartTime = 0;
	private long mStopTime = 0;

	
	/**
	 * Result of the most recent query pass only, because each query* method clears it before
	 * filling it. queryEvent indexes into it by position.
	 */
	private ArrayList<Appointment> mAppointmentList = new ArrayList<Appointment>();
	
	/**
	 * Orders instances by start day, puts all-day instances before timed ones within a day, then
	 * orders by begin time. The selection loop in queryEvent relies on this when it keeps the
	 * first match it meets.
	 */
	static final String EVENT_SORT_ORDER = 
		Instances.START_DAY + " ASC, " + Instances.ALL_DAY + " DESC, " + 
		Instances.BEGIN + " ASC";
	
	private TextView mTitle;
	private TextView mTomorrow;
	private TextView mWhen;
	int mTitleMarginTop;
	int mWhenMarginTop;
	
	/**
	 * Codes in the 7000 range go to mHandler and codes in the 8000 range go to mUiHandler, so
	 * neither collides with codes 1 and 2, which handleMessage treats as shown and hidden.
	 */
	private static final int sMSG_BASE = 7000;
	private static final int sMSG_QUERY_EVENT = sMSG_BASE + 1;
	
	private static final int sUIMSG_BASE = 8000;
	private static final int sUIMSG_SHOW_NO_EVENT_VIEW = sUIMSG_BASE + 1;
	private static final int sUIMSG_SHOW_EVENT_VIEW = sUIMSG_BASE + 2;
	private static final int sUIMSG_DRAW_TODAY = sUIMSG_BASE + 3;
	private static final int sUIMSG_SHOW_PROGRESS = sUIMSG_BASE + 4;
	private static final int sUIMSG_HIDE_PROGRESS = sUIMSG_BASE + 5;
	private static final int sUIMSG_STOP_PROGRESS = sUIMSG_BASE + 6;
	
	
	/**
	 * Delay in milliseconds before the queries and date redraws that follow a show event or a
	 * clock tick.
	 */
	static final long UIMSG_DELAY = 1000;
	
	/**
	 * True while the widget is on screen. It is set by message 1 and cleared by message 2 and by
	 * onNotifyWidgetPause; queryEvent and most UI cases do nothing while it is false.
	 */
	private boolean mIsShow = false;
	/**
	 * Makes the loading indicator appear only on the first show.
	 */
	private boolean mbInitialize = false;
	/**
	 * Set when the date should be redrawn while the widget is hidden; the next query or draw-today
	 * message while shown acts on it.
	 */
	private boolean mbNeedGoToToday = false;
	
	private int mEventMarginHeight = 0;
	/**
	 * Reused by getDateString to read the year and day of year of the instance being labelled.
	 */
	private Calendar mCalendar = Calendar.getInstance();
	
	/**
	 * Broadcast action for a mail account change; the receiver refreshes only when the boolean
	 * extra below is true.
	 */
	private static final String ACTION_HTC_MAIL_CHANGE =
	        "com.htc.android.mail.intent.change";
	
	private static final String EXTRA_HTC_MAIL_ACCOUNT_CHANGE =
	        "accountChange";
	/**
	 * the enum EventCategory is used to descript the event is in which day 
	 * EN_TODAY is meantion in today 
	 * EN_TOMORROW is meantion in tomorrow 
	 * EN_OTHER is meantion in after tomorrow 
	 */
	private enum EventCategory {EN_TODAY, EN_TOMORROW, EN_OTHER};
	
	/* one calendar instance read from the provider */
	private class Appointment {
		/**
		 * Instance start and end in milliseconds. For all-day instances these are rewritten from
		 * UTC wall time to the same wall time in the local zone.
		 */
		long begin_;
		long end_;
		/**
		 * Start time split from the start-minute column, e.g. 570 minutes gives hour_ 9 and
		 * minutes_ 30.
		 */
		long hour_;
		long minutes_;
		/**
		 * Duration in minutes, wrapping through midnight when the end minute is not after the
		 * start minute.
		 */
		long period_;
		/**
		 * End time split from the end-minute column, kept in 0..23 hours.
		 */
		long ehour_;
		long eminutes_;
		
		int color_;
		int id_;
		
		// whether the event ends on a later day than it starts
		boolean crossday_;
		boolean allday_;
		/**
		 * True when today's Julian day lies strictly between the instance's start day and end day.
		 */
		boolean regular_;
		
		/**
		 * Which query pass produced the instance; it chooses the Today, Tomorrow or date label.
		 */
		EventCategory category_;
		
		String title_;
	}
	
	private AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener(){
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {

			return mHostActivity.onLongClick(mLauncherView);
		}
	};
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			long eventId = (Long) v.getTag();
			Uri uri = ContentUris.withAppendedId(Events.CONTENT_URI, eventId);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.putExtra("beginTime", mStartTime);
			intent.putExtra("endTime", mStopTime);
			mHostActivity.startActivity(intent);
		}
	};
	
	
	/**
	 * The layout that the host inflates for this widget.
	 */
	public int getLayoutResource() {
		return R.layout.calendar_agenda41;
	}

	@Override
	public int getSpanX() {
		// Occupies four cells across and one cell down.
		return 4;
	}

	@Override
	public int getSpanY() {
		return 1;
	}

	@Override
	public int getNotifyType() {
		return 20;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	/**
	 * Stores the inflated view and the resource objects before initPanel and drawDate, because
	 * both read them. The receiver is registered only on the first inflation, so a later
	 * re-inflation does not register it twice. It then snapshots now, draws the badge and queues
	 * the first query.
	 */
	@Override
	public void onLayoutInflated(View view, int widgetId, Intent intent) {
			super.onLayoutInflated(view, widgetId, intent);
			
			mLauncherView = view;
			mLauncherView.setDrawingCacheEnabled(true);

			// get resource from calendar launcherView
			mResources = this.mResContext.getResources();
			mContentResolver = this.mApplication.getContentResolver();

			mEventMarginHeight = this.mResContext.getResources().getInteger(
					R.integer.event_margintop_current);

		
			// initialize the UI in launcherView with resource
			initPanel(view);

			// Shows the loading layout with its spinner hidden until the widget is first shown.
			mUiHandler.sendEmptyMessage(sUIMSG_STOP_PROGRESS);

			if (isFirstInflated()) {
				// For example, widget id 3 gives the class name with "3" appended.
				mActionScheduleEvent = getClass().getName() + Integer.toString(widgetId);
				mBroadcastIntent = new Intent(mActionScheduleEvent);

				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
				intentFilter.addAction(Intent.ACTION_TIME_TICK);
				intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
				intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
				intentFilter.addAction(ACTION_HTC_MAIL_CHANGE);
				intentFilter.addAction(mActionScheduleEvent);
				intentFilter.addAction("com.htc.eas.intent.stop_sync");
				intentFilter.addAction("com.htc.calendar.event_changed");
				mApplication.registerReceiver(mDateReceiver, intentFilter);
			}
			goToToday();
			drawDate();

			// refresh today's appointments
			mHandler.sendMessage(mHandler.obtainMessage(sMSG_QUERY_EVENT));
	}

		
	/**
	 * Wires the click targets. A tap on the frame opens the event editor with a ten-hour slot
	 * starting now, e.g. 09:00 to 19:00. The calendar button opens the month view, and a long
	 * press on it or on the event view hands the whole widget view to the host. A tap on the event
	 * view opens the shown event or, with no event, the editor.
	 */
	private void initPanel(View view) {
		mLauncherView = view;

		View framView = mLauncherView.findViewById(R.id.widget_frame_41);
		// add the eventlistener for spread click 
		framView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			  Intent intent = new Intent(Intent.ACTION_EDIT);
			  intent.setClassName("com.htc.calendar", "com.htc.calendar.EditEvent");
			  long startMillis = System.currentTimeMillis();
			  long endMillis = startMillis + DateUtils.HOUR_IN_MILLIS * 10;
			  intent.putExtra("beginTime", startMillis);
			  intent.putExtra("endTime", endMillis);
			  mHostActivity.startActivity(intent);
			}
		});

		View btn =  mLauncherView.findViewById(R.id.calendar_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent calendarIntent = new Intent(Intent.ACTION_MAIN);
				calendarIntent.setClassName("com.htc.calendar", 
						"com.htc.calendar.MonthActivity");
				mHostActivity.startActivity(calendarIntent);
			}
		});
		
		btn.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				
				return mHostActivity.onLongClick(mLauncherView);
			}
		});
		mHintView = (TextView)view.findViewById(R.id.empty_msg);
		mEventView = view.findViewById(R.id.event_view);
		mEventView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (mEventID > 0) {
					Uri uri = ContentUris.withAppendedId(Events.CONTENT_URI, mEventID);
	                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	                intent.putExtra("beginTime", mStartTime);
					intent.putExtra("endTime", mStopTime);
					mHostActivity.startActivity(intent);
	            } else {
	            	Intent intent = new Intent(Intent.ACTION_EDIT);
					intent.setClassName("com.htc.calendar", "com.htc.calendar.EditEvent");
					long startMillis = System.currentTimeMillis();
					long endMillis = startMillis + DateUtils.HOUR_IN_MILLIS * 10;
					intent.putExtra("beginTime", startMillis);
					intent.putExtra("endTime", endMillis);
					mHostActivity.startActivity(intent);
	            }
			} 
		});
		
		mEventView.setOnLongClickListener(mOnLongClickListener);
		 
	      //set the calendar image
	      Bitmap dateBitmap = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
	      mDateCanvas = new Canvas(dateBitmap);
		  mDateCanvas.rotate(R.integer.rotate_degrees, 1, 0);
	      mDateImg = (ImageView)view.findViewById(R.id.calendar_item41);
	      mDateImg.setImageBitmap(dateBitmap);
	      mDatePaint = new Paint();
	      mDatePaint.setAntiAlias(true);
	      mDatePaint.setTypeface(Typeface.DEFAULT_BOLD);
	      
	}
	
	/**
	 * Cancels the pending refresh alarm by rebuilding a PendingIntent from the same intent and
	 * request code, which matches the one schedularNextEvent set. It then unregisters the receiver
	 * and drops the appointment list.
	 */
	@Override
	public void onLayoutRemoved() {
		super.onLayoutRemoved();

		if (mBroadcastIntent != null) {

			AlarmManager am = (AlarmManager)mHostActivity.getSystemService(Context.ALARM_SERVICE);
			am.cancel(PendingIntent.getBroadcast(mHostActivity, 0, mBroadcastIntent, 0));
		}
		mLauncherView.setOnClickListener(null);
		mApplication.unregisterReceiver(mDateReceiver);
		mAppointmentList.clear();
		mAppointmentList = null;
	}
	
	@Override
	public void onActivityDestroy() {
		super.onActivityDestroy();

		mLauncherView.setOnClickListener(null);
	}
	
	/**
	 * Redraws the badge onto a new 90x90 bitmap. The canvas is rotated by the configured degrees
	 * about the point (1, 0), and the previous bitmap is recycled. The month is drawn in white as
	 * an upper-case medium name, e.g. "JAN", and the day of month is drawn in black.
	 */
	private void drawDate() {
		
		Time today = new Time();
		today.setToNow();
		
		Bitmap dateBitmap = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
		mDateCanvas = new Canvas(dateBitmap);
		// rotate by the configured degrees
		mDateCanvas.rotate(mResources.getInteger(R.integer.rotate_degrees), 
				1, 0);

		Bitmap oldBitmap = ((BitmapDrawable)mDateImg.getDrawable()).getBitmap();
   	
		if (oldBitmap != null) {
			oldBitmap.recycle();
		}
	
		mDateImg.setImageBitmap(dateBitmap);
		// set the argument to draw month 
		mDatePaint.setARGB(255, 255, 255, 255);
		mDatePaint.setTextSize(mResources.getInteger(R.integer.month_font_size));    
		
		String month = DateUtils.getMonthString(today.month, DateUtils.LENGTH_MEDIUM).
				toUpperCase();
		mDateCanvas.drawText(month, 0, month.length(), 
				mResources.getInteger(R.integer.month_coor_x), 
				mResources.getInteger(R.integer.month_coor_y), 
									mDatePaint); 

		// set the argument to draw date 
		mDatePaint.setARGB(255, 0, 0, 0);
		mDatePaint.setTextSize(mResources.getInteger(R.integer.date_font_size));    

		// draw the day of month, shifted when it has a single digit
		String day = Integer.toString(today.monthDay);
		int x_date_coor = mResources.getInteger(R.integer.day_coor_x);
		int y_date_coor = mResources.getInteger(R.integer.day_coor_y);
		int x_offset = mResources.getInteger(R.integer.day_coor_offset_x);
		int y_offset = mResources.getInteger(R.integer.day_coor_offset_y);
		if (day.length() == 1) {
			x_date_coor += x_offset;
			y_date_coor += y_offset;
			mDateCanvas.drawText(day, 0, day.length(), 
					x_date_coor, 
					y_date_coor, mDatePaint); 
		} else {
			mDateCanvas.drawText(day, 0, day.length(), 
					x_date_coor, 
					y_date_coor + y_offset, mDatePaint); 
		}
	}
		
	
	/**
	 * Obtain the day and month number of the day has changed, if there is, 
	 * refresh the following day schedule
	 */
	public void checkTime() {
		Time t = new Time();
		t.set(System.currentTimeMillis());
		
		if (t.hour == 0 && t.minute == 0) {
			goToToday();
			
			mUiHandler.sendEmptyMessageDelayed(sUIMSG_DRAW_TODAY, UIMSG_DELAY);
		}
		mHandler.sendEmptyMessageDelayed(sMSG_QUERY_EVENT, UIMSG_DELAY);
	}
	
	/**
	 * Replaces mTime with a new Time set to the current moment.
	 */
	public void goToToday() {
		Time time = new Time();
		time.set(System.currentTimeMillis());
		mTime = time;
	}
	
	/**
	 * Codes 1 and 2 report that the widget was shown or hidden. The query code refreshes mTime
	 * first, so each pass starts from the current minute.
	 */
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 1:
		{
			// widget is shown
			mIsShow = true;

			if(!mbInitialize)
			{
				mbInitialize = true;
				// Only the first show displays the loading indicator; it is hidden again when a
				// result is rendered.
				mUiHandler.sendEmptyMessage(sUIMSG_SHOW_PROGRESS);
			}
		
			mHandler.sendMessageDelayed(mHandler.obtainMessage(sMSG_QUERY_EVENT), UIMSG_DELAY);
			break;
		}
		case 2:
		{
			// widget is no longer shown
			mIsShow = false;
			break;
		}
		case sMSG_QUERY_EVENT:
			
			mEventBegin = 0;
			mEventEnd = 0;
	
			goToToday();
			// Performs a date redraw that was held back while the widget was hidden.
			if (mbNeedGoToToday) {
				mUiHandler.sendEmptyMessage(sUIMSG_DRAW_TODAY);
			}
			
			queryEvent();

			break;
		default:
			super.handleMessage(msg);
		}
	}
	
	/**
	 * Renders on the UI side. Each view change except the progress cases is skipped while the
	 * widget is hidden.
	 */
	@Override
	public void handleUiMessage(Message msg) {
		switch (msg.what) {
		case sUIMSG_SHOW_NO_EVENT_VIEW:
		{
			if(mIsShow)
			{
				hideLoadMessage();
				mHintView.setVisibility(View.VISIBLE);
				mHintView.setText(R.string.empty_msg);
				mEventView.setVisibility(View.INVISIBLE);
			}
			break;
		}
		case sUIMSG_SHOW_EVENT_VIEW:
		{
			hideLoadMessage();
			mHintView.setVisibility(View.INVISIBLE);
			// The message object is the Appointment that queryEvent picked.
			Appointment appointment = (Appointment)msg.obj;
			
			if(mIsShow)
			{
				mEventView.setTag(appointment.id_);
				ImageView colorView = (ImageView) mLauncherView.findViewById(R.id.vertical_stripe);
				int colorRef = appointment.color_;
				Drawable drawable = CalendarConstants.getColorChip(colorRef);
				colorView.setImageDrawable(drawable);
				
				mTomorrow = (TextView) mLauncherView.findViewById(R.id.tomorrow);
				mTomorrow.setHorizontalFadingEdgeEnabled(true);
				mTitle = (TextView) mLauncherView.findViewById(R.id.item_title);
				mTitleMarginTop = ((RelativeLayout.LayoutParams) mTitle.getLayoutParams()).topMargin;
				String titleString = appointment.title_;
				// A null or empty title falls back to the no-title label.
				if (titleString == null || titleString.length() == 0) {
					titleString = mResources.getString(R.string.no_title_label);
				}
				mTitle.setText(titleString);
				mWhen = (TextView) mLauncherView.findViewById(R.id.when);
				mWhenMarginTop = ((RelativeLayout.LayoutParams) mWhen.getLayoutParams()).topMargin;
				long start = appointment.begin_;
				long end = appointment.end_;
				mEventID = appointment.id_;
				boolean isAllDay = appointment.allday_;
				Time allDayTime = new Time();
				if (isAllDay) {
					allDayTime.setJulianDay(Time.getJulianDay(start, 0));
				}
				//for jump to edit
				mStartTime = start;
				mStopTime = end;
				// All-day instances show the all-day label. An instance spanning today shows only
				// its clock times. Otherwise, an instance lasting at least a full day gets a
				// date-and-time range with abbreviated month, in 24-hour form when the system uses
				// it; a shorter one shows only times, e.g. 90 minutes is 5400000 / 86400000 = 0
				// days, giving "9:00 - 10:30".
				if (isAllDay) {
					String allDay = mResources.getString(R.string.edit_event_all_day_label);
					mWhen.setText(allDay);                        
				} else {
					if(appointment.regular_)
					{
						String when = formatDateRange(mResContext, start, end);
						mWhen.setText(when);
					}
					else
					{
						String when;
						int flag = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_MONTH;
						if (DateFormat.is24HourFormat(mResContext)) {
		                    flag |= DateUtils.FORMAT_24HOUR;
						}
						if((end - start)/DateUtils.DAY_IN_MILLIS > 0)
						{
							when = DateUtils.formatDateRange(mResContext, start, end, flag);
						}
						else
						{
							when = formatDateRange(mResContext, start, end);
						}
						mWhen.setText(when);
					}
				}
				// The label above the title is "Today:", the tomorrow string, or the instance's
				// start date for later days.
				if (appointment.category_ == EventCategory.EN_TODAY) {

					mTomorrow.setText(mResources.getString(R.string.agenda_today)+":");
					mTomorrow.setVisibility(View.VISIBLE);
					mTitle.setVisibility(View.VISIBLE);
					mWhen.setVisibility(View.VISIBLE);
					colorView.setVisibility(View.VISIBLE);
				} else if (appointment.category_ == EventCategory.EN_TOMORROW) {
					
					mTomorrow.setText(mResources.getString(R.string.tomorrow));
					mTomorrow.setVisibility(View.VISIBLE);
					mTitle.setVisibility(View.VISIBLE);
					mWhen.setVisibility(View.VISIBLE);
					colorView.setVisibility(View.VISIBLE);
				} else if (appointment.category_ == EventCategory.EN_OTHER) {
					
					mTomorrow.setText(getDateString(appointment.begin_,appointment.allday_));
					mTomorrow.setVisibility(View.VISIBLE);
					mTitle.setVisibility(View.VISIBLE);
					mWhen.setVisibility(View.VISIBLE);
					colorView.setVisibility(View.VISIBLE);
				} else {
					colorView.setVisibility(View.INVISIBLE);
					mTomorrow.setVisibility(View.INVISIBLE);
					mTitle.setVisibility(View.INVISIBLE);
					mWhen.setVisibility(View.INVISIBLE);
					this.resetEventUI();
				}
				mEventView.requestLayout();
				mEventView.setVisibility(View.VISIBLE);
			}
			break;
		}
		case sUIMSG_DRAW_TODAY:
		{
			// While hidden, only a flag is set, so the badge is redrawn on the next query after
			// the widget is shown.
			if(mIsShow)
			{
				mbNeedGoToToday = false;
				goToToday();
				drawDate();			
			}
			else
			{
				mbNeedGoToToday = true;
			}
			break;
		}
		case sUIMSG_SHOW_PROGRESS:
		{
			showLoadMessages();
			break;
		}
		case sUIMSG_HIDE_PROGRESS:
		{
			hideLoadMessage();
			break;
		}
		case sUIMSG_STOP_PROGRESS:
		{
			stopLoadMessages();
			break;
		}
		default:
		{
			super.handleUiMessage(msg);
			break;
		}	 
		}
	}
	
	/**
	 * Shows the empty hint and clears the shown id, so a tap on the event view opens the editor
	 * instead.
	 */
	public void resetEventUI() {
		
		/* no event today */
		mHintView.setVisibility(View.VISIBLE);
		mEventBegin = 0;
		mEventEnd = 0;
		mEventID = -1;
		
	}
	/**
	 * Reads the millis as UTC wall-clock fields and then reinterprets those same fields in the
	 * default zone. For example, an all-day start at 00:00 UTC becomes 00:00 local on the same
	 * date. normalize(true) ignores the DST flag when computing the result.
	 */
	private long
	convertUtcToLocal(Time recycle, long utcTime) {
		if (recycle == null) {
			recycle = new Time();
		}
		recycle.timezone = Time.TIMEZONE_UTC;
		recycle.set(utcTime);
		recycle.timezone = TimeZone.getDefault().getID();
		return recycle.normalize(true);
	}
	/**
	 * Formats with the system short date format. When the time falls on today's year and day of
	 * year, "Today, " is put in front.
	 */
	public CharSequence getDateString(long datetime, boolean allday)
	{
	        Calendar today = Calendar.getInstance();
	        mCalendar.setTimeInMillis(datetime);
	        CharSequence currentFormat = Settings.System.getString(mResContext.getContentResolver(), "date_format_short");
	        if(today.get(Calendar.YEAR) == mCalendar.get(Calendar.YEAR)&& today.get(Calendar.DAY_OF_YEAR) == mCalendar.get(Calendar.DAY_OF_YEAR)){
	        	currentFormat =mResContext.getResources().getString(R.string.agenda_today) +", "+ DateFormat.format(currentFormat, datetime);
	        }else{
	        	currentFormat = DateFormat.format(currentFormat, datetime);
	        }
	        return currentFormat;
	}

	/* check whether the year is leap year */
	public boolean isLeapYear(int year) {
		return ((year%400==0)||(year%100!=0)&&(year%4==0));
	}
	
/**
 * Returns "" for a null context, a single time when start equals end, and otherwise "start - end"
 * in the locale's time format.
 */
public static String formatDateRange(Context context, long startMillis,
            long endMillis) {
String strReturn = "";

if (null == context) {
	return strReturn;
} else if (startMillis == endMillis) {
	strReturn = DateFormat.getTimeFormat(context).format(startMillis);
	return strReturn;
} else {
	String startStr = DateFormat.getTimeFormat(context).format(startMillis);
	String endStr = DateFormat.getTimeFormat(context).format(endMillis);
	strReturn = startStr + " - " + endStr;
	return strReturn;
}
}
	
	/**
	 * Builds an Appointment for each cursor row and adds only the rows that pass the pass-specific
	 * filter. The callers pass only cursors with at least one row, which the do-while needs since
	 * it reads the first row unconditionally. qbegin was already normalized when the caller built
	 * the URI, so its day, hour and minute are real values. The cursor is closed here in the
	 * finally block, which is why the callers check isClosed before closing it themselves.
	 */
	private void
queryDayEvents(Cursor c, Time qbegin, EventCategory category){
		try{
			Appointment e;
			int start_mins;
			int end_mins;
			boolean skip = false;
			
			Time tnow = new Time();
			tnow.setToNow();
			
			c.moveToFirst();
			do {
				e = new Appointment();
				start_mins = (int) c.getLong(CalendarConstants.INDEX_START_MINUTE);
				end_mins = (int) c.getLong(CalendarConstants.INDEX_END_MINUTE);
				e.id_ = c.getInt(CalendarConstants.INDEX_EVENT_ID);
				e.color_ = c.getInt(CalendarConstants.INDEX_COLOR);
				e.begin_ = c.getLong(CalendarConstants.INDEX_BEGIN);
				e.end_ = c.getLong(CalendarConstants.INDEX_END);
				e.allday_ = 1 == c.getInt(CalendarConstants.INDEX_ALL_DAY);
				
				if (e.allday_) {
					Time t = new Time();
					e.begin_ = convertUtcToLocal(t, e.begin_);
					e.end_ = convertUtcToLocal(t, e.end_);
					
					final Time t1 = new Time();
					t1.set(e.begin_);
					// In the today pass, an all-day instance whose local start day of month
					// differs from the query day is dropped. In the tomorrow pass, one that starts
					// on the day of month after the query day is dropped.
					if ( ((qbegin.monthDay != t1.monthDay) && (category == EventCategory.EN_TODAY))
					   ) { skip = true; }

					if ((t1.monthDay > qbegin.monthDay) && (t1.monthDay - qbegin.monthDay == 1) &&
						(category == EventCategory.EN_TOMORROW)) skip = true;
				}
				e.hour_ = (start_mins)/60;
				e.minutes_ = (start_mins) % 60; 
				
				e.ehour_ = end_mins/60;
				e.eminutes_ = end_mins%60;
				
				// Together these keep ehour_ in 0..23: an end minute of 1440 gives 24, which
				// becomes 0.
				if(e.ehour_ < e.hour_) e.ehour_ += 24;
				if(e.ehour_ >= 24) e.ehour_ -= 24;
				
				// The period wraps through midnight: a start of 1380 (23:00) and an end of 60
				// (01:00) give 1440 - 1320 = 120 minutes, with crossday_ true. Equal start and end
				// give 1440.
				if (end_mins > start_mins){
					e.period_ = end_mins - start_mins ;
					e.crossday_ = false;
				}
				else{
					e.period_ = 60 * 24 - (start_mins - end_mins);
					e.crossday_ = true;
				}
				
				e.title_ = c.getString(CalendarConstants.INDEX_TITLE);
				e.category_ = category;
				
				e.regular_ = isRegularMeeting(c.getLong(CalendarConstants.INDEX_START_DAY),c.getLong(CalendarConstants.INDEX_END_DAY),e.allday_);
				
				// The flag is reset here, so it drops only the current row.
				if (skip) {
					skip = false;
					continue;
				}
				
				// Later days keep all-day instances and instances starting at or after now.
				if(category != EventCategory.EN_TODAY)
				{
					if(e.allday_||(e.begin_>=tnow.toMillis(true)))
					{
						mAppointmentList.add(e);
					}
				}
				else if(e.regular_)
				{
					// For an instance spanning today, a timed one needs the query hour to be at or
					// before its start hour and one of the hour/minute tests to pass. For example,
					// query 10:15 and start 10:30 pass through 15 < 30, while a start at 9:00
					// fails because 10 > 9.
					if(((qbegin.hour <= e.hour_)||(e.allday_))
							&&((e.allday_)||(qbegin.hour < e.hour_)||(qbegin.minute < e.minutes_)
							||(qbegin.hour > e.ehour_)||(qbegin.minute < e.eminutes_)))
					{
						mAppointmentList.add(e);
					}
				}
				else if((!e.crossday_)&&((qbegin.hour <= e.hour_)||(e.allday_))
						&&((e.allday_)||(qbegin.hour < e.hour_)||(qbegin.minute < e.minutes_)
						||(qbegin.hour > e.ehour_)||(qbegin.minute < e.eminutes_))
						&&((!e.allday_)||(e.begin_>=tnow.toMillis(true))))
				{
					mAppointmentList.add(e);
				}
			} while (c.moveToNext());
		}
		finally{
			if (c != null && !c.isClosed())
				c.close();
		}
	}
	
	/**
	 * Computes today's Julian day from now using t.gmtoff and compares it strictly: for instance
	 * days 100 to 102, today 101 gives true and today 100 gives false.
	 */
	private boolean isRegularMeeting(long startday,long endday,boolean allday) {
		long nowtime = System.currentTimeMillis();
		Time t = new Time();	
		t.set(nowtime);
		
		if (allday) {
			t.timezone = Time.TIMEZONE_UTC;
		} else {
			t.timezone = TimeZone.getDefault().getID();
		}
		
		int today = Time.getJulianDay(nowtime, t.gmtoff);
			
		if((today > startday) && (today < endday))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Queries instances of selected calendars from queryBegin to 23:59:00 on the same date and
	 * tags them as today. Returns the number kept, which is the list size, because the list was
	 * cleared first.
	 */
	private int
	queryToday(Time queryBegin)
	{
		Time queryEnd = new Time();
		queryEnd.year = queryBegin.year;
		queryEnd.month = queryBegin.month;
		queryEnd.monthDay = queryBegin.monthDay;
		queryEnd.hour = 23;
		queryEnd.minute = 59;
		queryEnd.second = 0;
		
		Cursor c = null;

		Uri.Builder builder = Instances.CONTENT_URI.buildUpon();
		ContentUris.appendId(builder, queryBegin.normalize(true));
		ContentUris.appendId(builder, queryEnd.normalize(true));
		c = mContentResolver.query(builder.build(), CalendarConstants.INSTANCES_PROJ,
				Instances.SELECTED + "=1",
				null,
				EVENT_SORT_ORDER);
		
		mAppointmentList.clear();
		if ((c != null) && (c.getCount() > 0)) {
			queryDayEvents(c, queryBegin, EventCategory.EN_TODAY);
		}

		if (c != null && !c.isClosed()) {
			c.close();
		}
		return mAppointmentList.size();
	}
	
	/**
	 * Same range shape as queryToday; queryEvent passes tomorrow at midnight, so it covers all of
	 * tomorrow, tagged as tomorrow.
	 */
	private int
	queryTomorrow(Time queryBegin){
		Time queryEnd = new Time();
		queryEnd.year = queryBegin.year;
		queryEnd.month = queryBegin.month;
		
		queryEnd.monthDay = queryBegin.monthDay;
		queryEnd.hour = 23;
		queryEnd.minute = 59;
		queryEnd.second = 0;
		
		Cursor c = null;
		Uri.Builder builder = Instances.CONTENT_URI.buildUpon();
		ContentUris.appendId(builder, queryBegin.normalize(true));
		ContentUris.appendId(builder, queryEnd.normalize(true));
		c = mContentResolver.query(builder.build(), CalendarConstants.INSTANCES_PROJ,
				Instances.SELECTED + "=1",
				null,
				EVENT_SORT_ORDER);
        
		mAppointmentList.clear();
		if ((c != null) && (c.getCount() > 0)) {
			queryDayEvents(c, queryBegin, EventCategory.EN_TOMORROW);
		}			

		if (c != null && !c.isClosed()) {
			c.close();
		}
		return mAppointmentList.size();
	}
	/**
	 * The end is the begin day plus five at 23:59. normalize rolls overflowing days into the next
	 * month: with today on Jan 30, begin day 32 becomes Feb 1 and end day 37 becomes Feb 6, so the
	 * pass covers today+2 to today+7.
	 */
	private int
	queryWeek(Time queryBegin)
	{
		Time queryEnd = new Time();
		queryEnd.year = queryBegin.year;
		queryEnd.month = queryBegin.month;
		queryEnd.monthDay = queryBegin.monthDay + 5;
		queryEnd.hour = 23;
		queryEnd.minute = 59;
		queryEnd.second = 0;
		
		Time.getJulianDay(queryEnd.normalize(true), queryEnd.gmtoff);			
		
		Cursor c = null;

		Uri.Builder builder = Instances.CONTENT_URI.buildUpon();
		ContentUris.appendId(builder, queryBegin.normalize(true));
		ContentUris.appendId(builder, queryEnd.normalize(true));
		c = mContentResolver.query(builder.build(), CalendarConstants.INSTANCES_PROJ,
				Instances.SELECTED + "=1",
				null,
				EVENT_SORT_ORDER);
        
		mAppointmentList.clear();
		if ((c != null) && (c.getCount() > 0)) {
			queryDayEvents(c, queryBegin, EventCategory.EN_OTHER);
		}
		
		if (c != null && !c.isClosed()) {
			c.close();
		}
		
		return mAppointmentList.size();
	}
	
	
	
	/**
	 * Initiate event query.
	 */
	void
	queryEvent()
	{
		// Passes run in order and stop at the first one that finds anything: today from now,
		// tomorrow from midnight, days two to seven, and finally today from midnight. The last
		// pass catches today's instances that the first pass filtered out. Each pass clears
		// mAppointmentList, so count always matches the list that the loop below indexes.
		if (!mIsShow) return;

		// 1----query  today's appointment ------
		Time queryBegin = new Time();
		queryBegin.year = mTime.year;
		queryBegin.month = mTime.month;
		queryBegin.monthDay = mTime.monthDay;
		queryBegin.hour = mTime.hour;
		queryBegin.minute = mTime.minute;
		queryBegin.second = mTime.second;
		
		int count = queryToday(queryBegin);

		if (count == 0) {
			// 2---- query tomorrow's appointment ------
			queryBegin.year = mTime.year;
			queryBegin.month = mTime.month;
			queryBegin.monthDay = mTime.monthDay + 1;
			queryBegin.hour = 0;
			queryBegin.minute = 0;
			queryBegin.second = 0;
			count = queryTomorrow(queryBegin);
		}
		
		// 3--- query one week's appointment -------
		boolean weekevent=false;
		if (count == 0) {
			queryBegin.year = mTime.year;
			queryBegin.month = mTime.month;
			queryBegin.monthDay = mTime.monthDay + 2;
			queryBegin.hour = 0;
			queryBegin.minute = 0;
			queryBegin.second = 0;
			count = queryWeek(queryBegin);
			if(count>0)
			{
				weekevent = true;
			}
		}

		boolean onlytoday = false;
		if(count == 0)				    
		{
			queryBegin.year = mTime.year;
			queryBegin.month = mTime.month;
			queryBegin.monthDay = mTime.monthDay;
			queryBegin.hour = 0;
			queryBegin.minute = 0;
			queryBegin.second = 0;
			count = queryToday(queryBegin);
			if(count>0)
			{
				onlytoday = true;
			}
		}
		
		// When go here, we have to decide which one we will show.
		//     1. Event that's already started by now.
		//     2. If this doesn't exist, get one that's next time line.
		int startingEventIdx = -1;
		int nonStartEventIdx = -1;
		
		Time startingEventBegin = new Time();
		Time notStartEventBegin = new Time();
		Time eventBegin = new Time();
		Time eventEnd = new Time();
		
		Appointment e = null;
		Appointment e_ = null;
		
		Time tnow = new Time();
		tnow.setToNow();
		
		// With onlytoday, the last instance in list order whose end is still after now wins.
		for(int i = 0; i < count; i++) {
			e = mAppointmentList.get(i);
			eventBegin.set(e.begin_);
			eventEnd.set(e.end_);
			
			if(onlytoday)
			{
				if(e.end_ > tnow.toMillis(true))
				{
					startingEventIdx = i;
					e_ = e;	
				}
			}
			else if(weekevent)
			{
				if(e.allday_	&& 
						((startingEventIdx == -1) || 
						 (queryBegin.after(startingEventBegin))))
				{
					
			
					if(e_ == null)
					{
						startingEventIdx = i;
						e_ = e;		
					}
					
				}
				else
				{
					if(e_ == null)
					{
						startingEventIdx = i;
						e_ = e;										
					}
					else if((e_ != null) && (e_.allday_))
					{
						Time t1 = new Time();
						Time t2 = new Time();
						
						t1.set(e_.begin_);
						t2.set(e.begin_);
						
						if((t1.month == t2.month) && (t1.monthDay == t2.monthDay) &&
								(e_.begin_ < tnow.toMillis(true)))
						{
							startingEventIdx = i;
							e_ = e;	
						}
					}
					else if(e.begin_ < e_.begin_)
					{
						startingEventIdx = i;
						e_ = e;											
					}
				}	
			
			}
			else
			{
			
				// In the today and tomorrow passes, all-day instances are snapped to midnight and
				// written back. The first of them becomes the pick, and the loop moves on.
				if(e.allday_)
				{
					eventBegin.hour = 0;
					eventBegin.minute = 0;
					eventBegin.second = 0;
	
					eventEnd.hour = 0;
					eventEnd.minute = 0;
					eventEnd.second = 0;
	
					e.begin_ = eventBegin.normalize(true);
					e.end_ = eventEnd.normalize(true);
	
					mAppointmentList.set(i, e);
	
					if((startingEventIdx == -1) || (queryBegin.after(startingEventBegin)))
					{
	
						if(e_ == null)
						{
							startingEventIdx = i;
							e_ = e;	
						}
						
						continue;
					}
				}
	
				// Check current hour  time
				if((queryBegin.hour >= eventBegin.hour)&&(queryBegin.hour<=eventEnd.hour))
				{
					if(e_ != null)
					{
						if(((e_.ehour_ == eventBegin.hour)&&(e_.eminutes_ >= eventBegin.minute))
								 ||((queryBegin.hour <=e_.ehour_)&&(queryBegin.hour ==e_.hour_))){
							nonStartEventIdx = -1;
						}
						else
						{
							startingEventIdx = i;
							e_ = e;	
						}
	
					}
					else
					{
						if((queryBegin.hour < eventBegin.hour)&&(queryBegin.hour >eventEnd.hour))
						{
							continue;
						}
						startingEventIdx = i;
						e_ = e;	
					}
	
	
				}	
			
				// see whether still not reach this appointment time line
				else if((queryBegin.hour <= eventBegin.hour))
				{
					if(e_ != null)
					{
						if(e_.ehour_ == 24)
						{
							e_.ehour_ = 0;
						}
	
	
					   if(e_.allday_)
					   {
	
							if(e_.category_ == EventCategory.EN_TODAY)
							{
								if(e_.begin_ < tnow.toMillis(true))	
								{
									startingEventIdx = i;
									e_ = e;	
									continue;
								}
							}
							else
							{
								if(e_.begin_ > queryBegin.toMillis(true))	
								{
									startingEventIdx = i;
									e_ = e;	
									continue;
								}
							}
							
					   }
	
					    if(((queryBegin.hour <= e_.hour_)&&(queryBegin.hour <=eventBegin.hour)
							&&(eventBegin.hour < e_.hour_)))
					   {
	
						   	startingEventIdx = i;
							e_ = e;	
					   }
					}
					else
					{
						if((queryBegin.minute > eventBegin.minute)&&(queryBegin.hour > eventBegin.hour))
						{
							startingEventIdx = -1;
						}
						else
						{
							startingEventIdx = i;
							e_ = e;	
						}
	
					}
				}
				// see whether already past this appointment time line
				else if(queryBegin.after(eventEnd))
				{
					if((startingEventIdx == -1) || 
							(queryBegin.after(startingEventBegin)))
					{
							startingEventIdx = i;
							e_ = e;	
					}
				}
				else
				{
					if((nonStartEventIdx == -1) || 
							(eventBegin.before(startingEventBegin)))
					{
						
						nonStartEventIdx = i;
							notStartEventBegin.set(eventBegin);
					}
				
				}	
			}
		}
		
		// Found starting event for now
		if(startingEventIdx >= 0) {
			e = mAppointmentList.get(startingEventIdx);
			boolean allDay = e.allday_;
			eventEnd.set(e.end_);
			mUiHandler.removeMessages(sUIMSG_SHOW_EVENT_VIEW);
			mUiHandler.sendMessage(mUiHandler.obtainMessage(
					sUIMSG_SHOW_EVENT_VIEW, e)); 
			if (allDay) {
				eventEnd.hour = 0;
				eventEnd.minute = 0;
			}
			eventEnd.second = 1;
			
			schedularNextEvent(eventEnd.toMillis(false));			
		}
		//if today no show, show most recent
		else if(nonStartEventIdx >= 0)
		{
			e = mAppointmentList.get(nonStartEventIdx);
			eventBegin.set(e.begin_);
			boolean allDay = e.allday_;
			mUiHandler.removeMessages(sUIMSG_SHOW_EVENT_VIEW);
			mUiHandler.sendMessage(mUiHandler.obtainMessage(
					sUIMSG_SHOW_EVENT_VIEW, e));

			if (allDay) {
				eventBegin.hour = 0;
				eventBegin.minute = 0;
			}
			eventBegin.second = 59;
		
			schedularNextEvent(eventBegin.toMillis(false));
		}		
		else {
			mUiHandler.sendMessage(mUiHandler.obtainMessage(
					sUIMSG_SHOW_NO_EVENT_VIEW));
			schedularNextEvent(-1);
		}
	}	

	/**
	 * Clock, date and time-zone changes and this widget's own alarm redraw the date badge, or flag
	 * the redraw while the widget is hidden. Account changes, the end of a sync whose source-type
	 * extra equals 2, and calendar edits re-run the query only while the widget is shown. Minute
	 * ticks go through checkTime.
	 */
	private BroadcastReceiver mDateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (action.equals(Intent.ACTION_TIME_CHANGED)
					|| action.equals(Intent.ACTION_DATE_CHANGED)
					|| action.equals(Intent.ACTION_TIMEZONE_CHANGED)
					|| action.equals(mActionScheduleEvent)) {
				if (!mIsShow) {
					mbNeedGoToToday = true;
				} else {
					goToToday();
					mUiHandler.sendEmptyMessage(sUIMSG_DRAW_TODAY);
				}
			} else if (action.equals(ACTION_HTC_MAIL_CHANGE)) {
				if (intent != null) {
					if (intent.getBooleanExtra(EXTRA_HTC_MAIL_ACCOUNT_CHANGE,
							false)) {
						if (mIsShow) {
							mHandler.sendMessage(mHandler
									.obtainMessage(sMSG_QUERY_EVENT));
						}
					}
				}
			} else if (action.equals("com.htc.eas.intent.stop_sync")) {
				if (intent != null) {
					if (2 == intent.getIntExtra(
							"extra.syncsrc_type", -1)) {
						if (mIsShow) {
							mHandler.sendMessage(mHandler
									.obtainMessage(sMSG_QUERY_EVENT));
						}
					}
				}
			}
			else if(action.equals("com.htc.calendar.event_changed"))
			{
				if (mIsShow) {
					mHandler.sendMessage(mHandler
							.obtainMessage(sMSG_QUERY_EVENT));
				}
			}
			else if (action.equals(Intent.ACTION_TIME_TICK)) {
				if (mIsShow)
					checkTime();
			}
		}

	};
	
	// schedule the next refresh at the given time, or at next midnight if that comes first
	private void schedularNextEvent(long time) {
		Time nextTimePoint = new Time();
		nextTimePoint.setToNow();
		// toMillis normalizes this, so the last day of a month rolls into the first day of the
		// next.
		nextTimePoint.monthDay++;
		nextTimePoint.hour = 0;

		nextTimePoint.minute = 0;
		nextTimePoint.second = 0;

		long nextBreakPoint = time;
		if (nextBreakPoint < 0) {
			nextBreakPoint = nextTimePoint.toMillis(false);
		} else {
			long breakPoint = nextTimePoint.toMillis(false);
			// if event end time is bigger than next day 
			// reassign nextBreakPoint = next day 
			if (breakPoint < nextBreakPoint) {
				nextBreakPoint = breakPoint;
			}
		}
		
		AlarmManager am = (AlarmManager)mHostActivity.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, nextBreakPoint, PendingIntent.getBroadcast(mHostActivity, 0, mBroadcastIntent, 0));
	}
	
    /**
     * Long presses are handed to the host together with the whole widget view.
     */
    private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener(){
        @Override
        public boolean onLongClick(View v){
        	return mHostActivity.onLongClick(mLauncherView);
        }
    };

	/**
	 * Marks the widget hidden before the superclass handles the pause, so later queries and view
	 * updates stop until message 1 arrives.
	 */
	@Override
	protected void onNotifyWidgetPause(int cause)
	{
	    mIsShow = false;

		mUiHandler.sendEmptyMessage(sUIMSG_HIDE_PROGRESS);
	    super.onNotifyWidgetPause(cause);
	}	
	
	/**
	 * Show the loading message in the widget view.
	 */
	private void showLoadMessages(){
		mLauncherView.findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
		mLauncherView.findViewById(android.R.id.progress).setVisibility(View.VISIBLE);
		TextView loadingText = (TextView)mLauncherView.findViewById(R.id.loadingText);
		loadingText.setText(" " + mResContext.getResources().getString(R.string.loading_message));
	}
	/**
	 * Stop the loading message in the widget view.
	 */
	private void stopLoadMessages(){
		mLauncherView.findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
		mLauncherView.findViewById(android.R.id.progress).setVisibility(View.GONE);
		TextView loadingText = (TextView)mLauncherView.findViewById(R.id.loadingText);
		loadingText.setText(" " + mResContext.getResources().getString(R.string.loading_message));
	}
	
	/**
	 * Removes the loading layout and spinner, but only while the widget is shown.
	 */
	private void hideLoadMessage(){
		if(mIsShow)
		{
			mLauncherView.findViewById(R.id.loadingLayout).setVisibility(View.GONE);
			mLauncherView.findViewById(android.R.id.progress).setVisibility(View.GONE);
			
		}
	}
}
