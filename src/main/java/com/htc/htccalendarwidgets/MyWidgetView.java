/*
 * Shows a home-screen agenda of calendar instances for the next 60 days in a scrolling list,
 * beside a drawn month and day badge. Broadcasts for time, date, time zone, time format, account
 * and event changes set the pending flags mbTimeChanged or mbEventChanged and post a UI message.
 * handleUiMessage refreshes only while the widget is shown and the list is idle; otherwise the
 * flag stays set and is replayed after a resume or from the next idle onScroll callback. A refresh
 * resets mTime to now, redraws the badge and posts sMSG_QUERY_EVENT, whose renewCursor starts an
 * asynchronous instances query. QueryHandler passes the resulting cursor to AgendaListView and
 * schedules sMSG_WHEN_TO_REMOVE_ITEM for when the first listed instance ends, so the list
 * refreshes again at that moment.
 */
package com.htc.htccalendarwidgets;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.AsyncQueryHandler;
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
import android.net.Uri;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Calendar;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.htc.home.AbstractWidgetView;
import com.htc.widget.HtcAbsListView;
import com.htc.widget.HtcAdapterView;
import com.htc.widget.HtcListView;

/**
 * Two handlers inherited from AbstractWidgetView carry the work: mHandler takes the query, timing,
 * resume and pause messages, and mUiHandler takes the refresh and progress messages.
 */
public class MyWidgetView extends AbstractWidgetView {
	
		
	private String LOG_TAG = "Calendar Agenda";
	private ContentResolver mContentResolver;
	
	/**
	 * The latest query result. onQueryComplete closes it before replacing it, and the same cursor
	 * is also handed to AgendaListView.setCursor.
	 */
	private Cursor mCursor;
	private QueryHandler mQueryHandler;
    /**
     * The moment the list scrolls to after each query; goToToday resets it to now before every
     * refresh.
     */
    private Time mTime;
    private Time mLastQueryTime = new Time();
    private AgendaListView mAgendaListView;
    
    private long mSelectedId;
    private String mSelectedName;
    /**
     * True from the resume message (what 1) until a pause (what 2 or onNotifyWidgetPause). It
     * gates refreshes, query results, item clicks and hiding the loading message.
     */
    private boolean mIsShown = false;
    /**
     * Pending-refresh flags, set when a change arrives while the widget is hidden or scrolling and
     * cleared once a refresh has been posted.
     */
    private boolean mbTimeChanged = false;
    private boolean mbEventChanged = false;
    /**
     * Reset on every layout inflation, so the next resume shows the progress message and schedules
     * a first query.
     */
    private boolean mbInitialize = false;
    
    private boolean mbScrollBarEnabled = false;
    /**
     * Set on the first resume so that the delayed resume check posts a refresh even when no change
     * is pending.
     */
    private boolean mbNeedGoToday = false;
    /**
     * Records a minute tick that arrived while hidden; it is replayed through sMSG_CHECK_TIME
     * after the next resume.
     */
    private boolean mbNeedCheckTime = false;
    // 0 = idle, 2 = scrolling
    private int mScrollState = 0;
    
    private Resources mResources ;
    private int mRotateAngle;
    private ImageView mDateImg;
    private Canvas mDateCanvas;
    private Paint mDatePaint;
    private View mLauncherView;    
    private TextView mHintView;
    
    /**
     * Per-widget action: the class name followed by the widget id. Widget 7, for example, gets the
     * class name plus "7", so each instance's alarm intent differs from the others.
     */
    private String mActionScheduleEvent;
    private Intent mBroadcastIntent;
    
    private static final String ACTION_TIME_FORMAT_CHANGED = "android.intent.action.TIMEFORMAT_CHANGED";
    private static final String ACTION_HTC_MAIL_CHANGE = "com.htc.android.mail.intent.change";
    private static final String EXTRA_HTC_MAIL_ACCOUNT_CHANGE = "accountChange";
    private static final String HTC_ACTION_EAS_ACNT_REMOVED ="android.intent.action.EAS_ACCOUNT_REMOVED";
    private static final String ACTION_CALENDAR_PICKER_CHANGED = "action.calendars.picker.changed";
    private static final String ACTION_CALENDAR_START_DAY_CHANGED = "action.start.week.day.changed";
    private static final boolean localLOGV = false;
    

    /**
     * Ids for mHandler start at 5555 and ids for mUiHandler start at 6666. Both ranges stay clear
     * of codes 1 and 2, which handleMessage treats as resume and pause.
     */
    private static final int sMSG_BASE              = 5555;
    private static final int sMSG_RESUME_DELAYED    = sMSG_BASE + 1;
    private static final int sMSG_WHEN_TO_REMOVE_ITEM = sMSG_BASE + 2;
    private static final int sMSG_QUERY_EVENT       = sMSG_BASE + 3;
    private static final int sMSG_CHECK_TIME        = sMSG_BASE + 4;
    private static final int sUIMSG_BASE            = 6666;
    private static final int sUIMSG_TIME_CHANGED   = sUIMSG_BASE + 1;
    private static final int sUIMSG_EVENT_CHANGED  = sUIMSG_BASE + 2;
    private static final int sUIMSG_SHOW_PROGRESS  = sUIMSG_BASE + 3;
    private static final int sUIMSG_HIDE_PROGRESS  = sUIMSG_BASE + 4;
    private static final int sUIMSG_STOP_PROGRESS  = sUIMSG_BASE + 5;
    /**
     * Milliseconds between a resume and the check of pending flags in sMSG_RESUME_DELAYED.
     */
    private static final long RESUME_DELAYED       = 1000;

    /**
     * Both long-click listeners forward to the host through launcherLongClick, so a long press on
     * the list or its container acts like a long press on the widget itself.
     */
    private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        public boolean onLongClick(View attachedView) {
            return launcherLongClick();
        }
    };

    private HtcAdapterView.OnItemLongClickListener mOnItemLongClickListener = new HtcAdapterView.OnItemLongClickListener() {
        public boolean onItemLongClick(HtcAdapterView<?> parent, View view,
                int position, long id) {
            return launcherLongClick();
        }
    };    
    
    
    /**
     * Each branch sets its pending flag before posting, so the request survives even if
     * handleUiMessage defers it because the widget is hidden or scrolling.
     */
    private BroadcastReceiver mDateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Any clock, date, zone or 12/24-hour change needs a new "today", so this is treated
            // as a time change rather than an event change.
            if (action.equals(Intent.ACTION_TIME_CHANGED) ||
                action.equals(Intent.ACTION_DATE_CHANGED) ||
                action.equals(Intent.ACTION_TIMEZONE_CHANGED)||
                action.equals(ACTION_TIME_FORMAT_CHANGED))
            {
                mbTimeChanged = true;
                mUiHandler.sendMessage(mUiHandler.obtainMessage(sUIMSG_TIME_CHANGED));                
            }
            else if (action.equals(ACTION_HTC_MAIL_CHANGE))
            {            	
                if (intent != null) {
                    // Only mail broadcasts that mark an account change refresh the list; the extra
                    // defaults to false when absent.
                    boolean bAccountChange = intent.getBooleanExtra(EXTRA_HTC_MAIL_ACCOUNT_CHANGE, false);
                    if (bAccountChange) {
                        mbEventChanged = true;
                        mUiHandler.sendMessage(mUiHandler.obtainMessage(sUIMSG_EVENT_CHANGED));
                    }
                }                
            }
            else if (action.equals(HTC_ACTION_EAS_ACNT_REMOVED))
            {    
                mbEventChanged = true;
                mUiHandler.sendMessage(mUiHandler.obtainMessage(sUIMSG_EVENT_CHANGED));                               
            }
            
            else if(action.equals("com.htc.eas.intent.stop_sync")){
            	if (intent != null) {
					// Only a stop-sync broadcast whose source-type extra equals 2 triggers a
					// refresh; a missing extra reads as -1 and is ignored.
					int type = intent.getIntExtra("extra.syncsrc_type", -1);
					if (2 == type) {
						mbEventChanged = true;
						mUiHandler.sendMessage(mUiHandler.obtainMessage(sUIMSG_EVENT_CHANGED));
					}

				}
            }          
            
            else if (action.equals("com.htc.calendar.event_changed"))
            {    
                mbEventChanged = true;
                mUiHandler.sendMessage(mUiHandler.obtainMessage(sUIMSG_EVENT_CHANGED));                               
            }
            else if (action.equals(ACTION_CALENDAR_PICKER_CHANGED))
            {    
                mbEventChanged = true;
                mUiHandler.sendMessage(mUiHandler.obtainMessage(sUIMSG_EVENT_CHANGED));                               
            }
            else if (action.equals( Intent.ACTION_TIME_TICK) ) {
                // The minute tick runs checkTime at once while shown. Otherwise it is remembered
                // and replayed after the next resume.
                if (mIsShown)
                    checkTime();
                else
                    mbNeedCheckTime = true;
            }
        }
    };
    
    @Override
    public int getLayoutResource() {
        return R.layout.calendar_agenda;
    }
    
    @Override
    public int getSpanX() {
        // The widget occupies a 4 by 4 cell area.
        return 4;
    }
    
    @Override
    public int getSpanY() {
        return 4;
    }  
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
       
    }
    @Override
    public int getNotifyType() {
        return 20;
    }
    @Override
    public void onLayoutInflated(View view, int widgetId, Intent intent) {
        // Runs on every inflation. The query handler, the alarm action and the receiver
        // registration happen only on the first inflation, so the receiver is registered once per
        // widget.
        super.onLayoutInflated(view, widgetId, intent);
        mLauncherView= view; 
        mLauncherView.setDrawingCacheEnabled(true);
        mResources = mResContext.getResources();
        mContentResolver = mApplication.getContentResolver();
                      
        // Cleared so that the resume that follows this inflation runs the first-query path in
        // handleMessage.
        mbInitialize = false;
        initPanel(view);         
        // Shows the loading text without the spinner until the first resume swaps in
        // showLoadMessages.
        mUiHandler.sendEmptyMessage(sUIMSG_STOP_PROGRESS);
                   
        if (isFirstInflated())
        {           
            mQueryHandler = new QueryHandler(mContentResolver);                        

            mActionScheduleEvent = this.getClass().getName() + Integer.toString(widgetId);         
            mBroadcastIntent = new Intent(mActionScheduleEvent);            
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_DATE_CHANGED);            
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            filter.addAction(ACTION_HTC_MAIL_CHANGE);                
            filter.addAction(mActionScheduleEvent);
            filter.addAction("com.htc.eas.intent.stop_sync");
            filter.addAction(HTC_ACTION_EAS_ACNT_REMOVED);
            filter.addAction("com.htc.calendar.event_changed");
            filter.addAction(ACTION_CALENDAR_PICKER_CHANGED);
            filter.addAction(ACTION_TIME_FORMAT_CHANGED);
            mApplication.registerReceiver(mDateReceiver, filter);                       
        }  

        // Sets the date badge right away; the list itself stays empty until the query scheduled by
        // the first resume completes.
        goToToday();
        drawDate();      
        clearLastQueryTime();
    }
    
    public boolean launcherLongClick() {
        // Returns false when the view or host is not yet available, so the long press is not
        // consumed.
        if ((mLauncherView != null) && (mHostActivity !=null)) {
            return mHostActivity.onLongClick(mLauncherView);
        }
        else
            return false;
    }
    
    /**
     * Builds the list in code and adds it to agenda_view. A tap on the frame opens the calendar's
     * agenda activity, and a tap on the empty agenda area opens the event editor.
     */
    private void initPanel(View view) {
        mLauncherView = view;                    

        mLauncherView.findViewById(R.id.widget_frame).setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
		        Intent intent = new Intent(Intent.ACTION_MAIN);
		        intent.setClassName("com.htc.calendar", "com.htc.calendar.AgendaActivity");
		        mHostActivity.startActivity(intent);
	        }
	    });

	    mHintView = (TextView) view.findViewById(R.id.empty_msg);
	    // The list is built on the application context, while its adapters and divider use
	    // mResContext resources.
	    mAgendaListView =  new AgendaListView(mHostActivity.getApplicationContext());      
	    mAgendaListView.setOnItemLongClickListener(mOnItemLongClickListener);
	    mAgendaListView.setVerticalFadingEdgeEnabled(false);
	    mAgendaListView.setTopRound(null);
	    mAgendaListView.setTopBorderHeight(0);
	    mAgendaListView.setBottomBorderHeight(0);
	    mAgendaListView.setCacheColorHint(0);
	    mAgendaListView.setBackgroundDrawable(null);
	    mAgendaListView.setOnLongClickListener(mOnLongClickListener);
        // list divider drawable from the resource context
        mAgendaListView.setDivider(mResContext.getResources().getDrawable(33687053));

	    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	    mAgendaListView.setLayoutParams(lp);
	    
	    ViewGroup vg = (ViewGroup) view.findViewById(R.id.agenda_view);
	    vg.addView(mAgendaListView);  
	    vg.setOnLongClickListener(mOnLongClickListener);	        
	    vg.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
		    Intent intent = new Intent(Intent.ACTION_EDIT);
		    intent.setClassName("com.htc.calendar", "com.htc.calendar.EditEvent");
		    
		    long startMillis = System.currentTimeMillis();
		    // The new event spans ten hours from the tap: a tap at 09:00 pre-fills 09:00 to 19:00.
		    long endMillis = startMillis + DateUtils.HOUR_IN_MILLIS * 10;
		    
		    intent.putExtra("beginTime", startMillis);
		    intent.putExtra("endTime", endMillis);
		    
		    mHostActivity.startActivity(intent);
		}
	    });	    
  
	    mRotateAngle = mResources.getInteger(R.integer.rotate_degrees);
	    // The badge is a 90 by 90 bitmap. Its canvas is rotated by the resource angle around the
	    // point (1, 0), so all later text is drawn tilted.
	    Bitmap dateBmp = Bitmap.createBitmap( 90, 90, Bitmap.Config.ARGB_8888 );
	    mDateCanvas = new Canvas(dateBmp);
	    mDateCanvas.rotate( mRotateAngle, 1.0f, 0.0f );
	    mDateImg = (ImageView) view.findViewById(R.id.image_item);
	    mDateImg.setImageBitmap( dateBmp);  
	    
	    mDatePaint = new Paint();
	    mDatePaint.setAntiAlias( true );
	    mDatePaint.setTypeface(Typeface.DEFAULT_BOLD);
    }
    
    @Override
    public void onLayoutRemoved() {
        super.onLayoutRemoved();
        
        // remove alarm for updating time
        if (mBroadcastIntent != null){
            AlarmManager am = ((AlarmManager)mHostActivity.getSystemService(Context.ALARM_SERVICE));        
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mHostActivity, 0, mBroadcastIntent, 0);
            am.cancel(pendingIntent);
        }
        
        mAgendaListView.setOnItemLongClickListener(null);
        mLauncherView.setOnClickListener(null);
        mAgendaListView.clearUp();
        mAgendaListView  = null;
        mApplication.unregisterReceiver(mDateReceiver);
        if (mHandler.hasMessages(sMSG_WHEN_TO_REMOVE_ITEM)) {
            mHandler.removeMessages(sMSG_WHEN_TO_REMOVE_ITEM);
        }
    }
    
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        ViewGroup vg = (ViewGroup) mLauncherView.findViewById(R.id.agenda_view);
        vg.removeView(mAgendaListView);
        mAgendaListView.setOnItemLongClickListener(null);
        mLauncherView.setOnClickListener(null);
        mAgendaListView.clearUp();
        mAgendaListView  = null;
    }       
    
    /**
     * Redraws the badge on a fresh rotated bitmap: the month abbreviation in white and the day
     * number in black. Sizes and coordinates come from integer resources, and the previous bitmap
     * is recycled.
     */
    private void drawDate()
    {
        Time theToday = new Time();
        theToday.setToNow(); 
        
        Bitmap dateBmp = Bitmap.createBitmap( 90, 90, Bitmap.Config.ARGB_8888 );
        mDateCanvas = new Canvas(dateBmp);
        mDateCanvas.rotate( mRotateAngle, 1.0f, 0.0f );
        
        Bitmap oldBmp = ((BitmapDrawable) mDateImg.getDrawable()).getBitmap();
        if (oldBmp!=null)
            oldBmp.recycle();
        mDateImg.setImageBitmap( dateBmp);  
        
        mDatePaint.setARGB( 255, 255, 255, 255 );
        mDatePaint.setTextSize(mResources.getInteger(R.integer.month_font_size));
        
        // The medium month name is upper-cased, for example "MAR" for March in an English locale.
        String month =  DateUtils.getMonthString(theToday.month,DateUtils.LENGTH_MEDIUM).toUpperCase();
        
        int xMonth = mResources.getInteger(R.integer.month_coor_x);
        int yMonth = mResources.getInteger(R.integer.month_coor_y);
        int xDay = mResources.getInteger(R.integer.day_coor_x);
        int yDay = mResources.getInteger(R.integer.day_coor_y);
        int xDayOffset = mResources.getInteger(R.integer.day_coor_offset_x);
        int yDayOffset = mResources.getInteger(R.integer.day_coor_offset_y);
        
        mDateCanvas.drawText(month, 0, month.length(), xMonth-1, yMonth, mDatePaint);
        
        mDatePaint.setARGB( 255, 0, 0, 0);
        mDatePaint.setTextSize(mResources.getInteger(R.integer.date_font_size));
        String today =  Integer.toString(theToday.monthDay);
        // One-digit days get an extra x offset, while both cases use the same y offset. Day 5 is
        // drawn at xDay + xDayOffset; day 15 is drawn at xDay.
        if (today.length()==1 )    
            mDateCanvas.drawText(today, 0, today.length(), xDay + xDayOffset, yDay+yDayOffset, mDatePaint);
        else          
            mDateCanvas.drawText(today, 0, today.length(), xDay, yDay + yDayOffset, mDatePaint);
        
    }
    
    /**
     * Signals a time change if we've just passed midnight and schedules
     * a new event query.
     */
    public void checkTime() {
        // At exactly 00:00 it also posts a time change so the badge and "today" move forward.
        // Every call schedules a query one second later, so each minute tick while shown re-runs
        // the query.
        Time time = new Time();
        time.set(System.currentTimeMillis());
        if (time.hour == 0 && time.minute == 0) {
            mUiHandler.sendEmptyMessage(sUIMSG_TIME_CHANGED);
        }  
        mHandler.sendEmptyMessageDelayed(sMSG_QUERY_EVENT, 1000);  
    }
    
    /**
     * Sets the selected time to now.
     */
    public void goToToday() {

        Time now = new Time();
        now.set(System.currentTimeMillis());  
        mTime = now;
    }
    
    private void selectTime() {
        // Scrolls to the day row nearest mTime. It does nothing when the list has no cursor yet,
        // because the day positions come from that cursor.
        AgendaListView current = mAgendaListView;
        if (current.getCursor() != null) {
            int position = current.getDayAdapter().findDayPositionNearestTime(mTime);
            current.setSelection(position);            
        }
    }
    
    private void clearLastQueryTime(){
        // Zeroes only the year and month of mLastQueryTime.
        mLastQueryTime.year = 0;
        mLastQueryTime.month = 0;
    }    
    
    /**
     * Queries instances from the current moment to the same clock time 60 days later, both in
     * milliseconds, joined as "start/end" in the instances URI path. normalize rolls the day
     * overflow forward: March 10 plus 60 gives monthDay 70, which becomes May 9.
     */
    private void renewCursor(){    
 
        Time time = new Time();
        time.set(System.currentTimeMillis());

        long start = time.normalize(true);
        Log.i(LOG_TAG, "year:"+time.year +" month:"+time.month+" monthDay:"+time.monthDay);         
        
        time.monthDay += 60; // query 2 months Events
        long end = time.normalize(true);

        StringBuilder where = new StringBuilder();
        
        where.append(start);
        where.append('/');
        where.append(end);
        
        PreferenceManager.getDefaultSharedPreferences(mHostActivity).getBoolean(CalendarConstants.KEY_HIDE_DECLINED, false);        
        Uri uri = Uri.withAppendedPath(Calendar.Instances.CONTENT_URI, where.toString());
        // Limits the results to calendars whose selected column is 1.
        String selection = "selected=1";
        
        // Token 0 is used for every query, so a query that has not started yet is dropped in
        // favour of this one.
        mQueryHandler.cancelOperation(0);
        // Rows are sorted by start day, then begin time, then title, which the day adapter relies
        // on to group rows under each date.
        mQueryHandler.startQuery(0, null, uri,
                CalendarConstants.INSTANCES_PROJ, selection, null, Calendar.Instances.START_DAY + " ASC, " + 
                Calendar.Instances.BEGIN + " ASC, " + 
                Calendar.Instances.TITLE + " ASC");        
        
    }
    
    /**
     * Delivers query results on the thread that created it, which is the thread that ran
     * onLayoutInflated.
     */
    private class QueryHandler extends AsyncQueryHandler {
        public QueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor c) {
            // A result that arrives while the widget is paused is closed unused. The previous cursor
            // is closed before a new one replaces it.
            if (mIsShown) {
                if (mCursor != null) {
                    mCursor.close();
                    mCursor = null;
                }
                mCursor = c;
            
                if (mCursor == null) {
                    showListView(false);
                } else {
                    // Schedules a refresh for when the first listed instance ends. If it ends in
                    // 30 minutes, the message is delayed 1,800,000 ms; if it has already ended,
                    // the delay is 0 and the refresh runs now.
                    if (mCursor.getCount() > 0) {      
                        long  now = System.currentTimeMillis();
                        mCursor.moveToFirst();
                        long endTime = c.getLong(CalendarConstants.INDEX_END);
                        if ((endTime - now) > 0) {
                            if (mHandler.hasMessages(sMSG_WHEN_TO_REMOVE_ITEM)) {
                                mHandler.removeMessages(sMSG_WHEN_TO_REMOVE_ITEM);
                            }
                            mHandler.sendEmptyMessageDelayed(sMSG_WHEN_TO_REMOVE_ITEM, (endTime - now));
                        } else {
                            if (mHandler.hasMessages(sMSG_WHEN_TO_REMOVE_ITEM)) {
                                mHandler.removeMessages(sMSG_WHEN_TO_REMOVE_ITEM);
                            }
                            mHandler.sendEmptyMessageDelayed(sMSG_WHEN_TO_REMOVE_ITEM, 0);
                        }
                        // Moves back to before the first row, so the adapters start reading from
                        // the beginning.
                        mCursor.moveToPrevious();
                    }
                    
                    // The list is gone after onLayoutRemoved or onActivityDestroy; the result is
                    // then closed here and nothing is shown.
                    if (mAgendaListView != null) {
                        mAgendaListView.setCursor(mCursor);                    
                        selectTime();
                        
                        showListView(mCursor.getCount() > 0);
                    } else {
                        mCursor.close();
                        mCursor = null;
                        
                        showListView(false);
                    }
                }
            } else if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Switches between the list and the empty-message hint, then hides the loading message.
     * Nothing happens if the list has already been released.
     */
    private void showListView(boolean bShow) {
        if(null != mAgendaListView)
        {
            mAgendaListView.setVisibility(bShow ? View.VISIBLE : View.INVISIBLE);
            if (mHintView !=null)
            {
                if (!bShow)
                {      
                    mHintView.setVisibility(View.VISIBLE);    
                    mHintView.setText(R.string.empty_msg);                  
                }
                else                {
                    mHintView.setVisibility(View.INVISIBLE);
                }
            }
            hideLoadMessage();
        }
    }
 

    /**
     * mDayAdapter groups the cursor's rows under day headers and wraps mAdapter, which draws each
     * instance. List positions are mapped back to cursor rows through getCursorPosition.
     */
    private class AgendaListView extends HtcListView implements HtcAbsListView.OnScrollListener {

    	private Cursor mListCursor = null;
        private AgendaAdapter mAdapter;
        private AgendaByDayAdapter mDayAdapter;

        private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {

            public void onItemClick(HtcAdapterView parent, View v, int position, long id) {          
                // Rows with id -1 are ignored, as are clicks after the cursor is closed or while
                // hidden.
                if (id != -1 && mListCursor!= null && !mListCursor.isClosed() && mIsShown) {
                    mListCursor.moveToPosition(mDayAdapter.getCursorPosition(position));
                    
                    long eventId = mListCursor.getLong(CalendarConstants.INDEX_EVENT_ID);
                    Uri uri = ContentUris.withAppendedId(Calendar.Events.CONTENT_URI, eventId);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    long start = mListCursor.getLong(CalendarConstants.INDEX_BEGIN);
                    final long end = mListCursor.getLong(CalendarConstants.INDEX_END);

                    boolean isAllday = mListCursor.getInt(CalendarConstants.INDEX_ALL_DAY) != 0;
                    // For all-day instances the begin time is turned into its calendar day at UTC
                    // offset 0, then into local midnight of that day. Without this step, an
                    // instance stored at 00:00 UTC would open on the previous evening in a zone
                    // such as UTC-5.
                    if (isAllday) {
                        Time time = new Time();
                        time.setJulianDay(Time.getJulianDay(start, 0));
                        start = time.toMillis(false);
                    }
                    intent.putExtra("beginTime", start);
                    intent.putExtra("endTime", end);
                    mHostActivity.startActivity(intent);
                }
            }
        };

        public AgendaListView(Context context){
            // The list is not focusable, so it does not take focus from the home screen.
            super(context, null);    	
            setFocusable(false);
            setOnItemClickListener(mOnItemClickListener);
            setOnScrollListener(this);
            // single choice mode
            setChoiceMode(1);
            setVerticalScrollBarEnabled(true);
            
            // Both adapters are created once here; setCursor only swaps the cursor that they read.
            mAdapter = new AgendaAdapter(mResContext, R.layout.agenda_item);
            mDayAdapter = new AgendaByDayAdapter(mResContext, mAdapter);
            setLongClickable(true);

        }

        public void setCursor(Cursor c) {
            if (mListCursor != null)
            {
                // While hidden, a list that already has a cursor keeps it and a new one is not
                // taken; clearing (null) still releases it. The old cursor is detached from the
                // adapter before it is closed.
                if (!mIsShown && c != null)
                    return;
                mAdapter.changeCursor(null);
                mListCursor.close();
                mListCursor = null;
            }
 
            
            mListCursor = c;         
            // Adapters are attached only while shown. calculateDays runs before setAdapter, so the
            // day rows exist when the list first asks for them.
            if (mListCursor!=null && mIsShown)
            {
                mAdapter.changeCursor(mListCursor);
                mDayAdapter.calculateDays(mListCursor);
                setAdapter(mDayAdapter);
            }
        }

        public void clearUp()
        {           
            setCursor(null);
            setOnItemClickListener(null);
            mOnItemClickListener = null;
            mDayAdapter = null;
            mAdapter = null;
        }

        public Cursor getCursor() {
            return mListCursor;
        }

        public AgendaByDayAdapter getDayAdapter() {
            return mDayAdapter;
        }
        
        /**
         * The list detects its own long presses. A press held for the system long-press timeout
         * plus 50 ms fires the long-click listener; with a 500 ms timeout it fires at 550 ms.
         */
        private Boolean mCatchLeakedLongPress;
        private CheckForLongPress mCheckForLongPress;
        
        /**
         * Records the window attach count at press time. sameWindow is true only if the list still
         * has window focus and has not been re-attached, so a callback left over from an earlier
         * attachment does not fire.
         */
        private class WindowRunnnable {
	        private int mOriginalAttachCount;

	        public void rememberWindowAttachCount() {
	            mOriginalAttachCount = getWindowAttachCount();
	        }

	        public boolean sameWindow() {
	            return hasWindowFocus() && getWindowAttachCount() == mOriginalAttachCount;
	        }
        }
        
        private class CheckForLongPress extends WindowRunnnable implements Runnable {

            public void run() {
                boolean longClickHandled = false;
                // mCatchLeakedLongPress is always set to true on the down event before this
                // runnable is posted, so unboxing it here never meets null.
                if (sameWindow() && mCatchLeakedLongPress ) {
                    longClickHandled = performLongPress();
                }
                if (longClickHandled) {
                    // A handled long press gives haptic feedback and clears the pressed state, so
                    // the row does not stay highlighted.
                    performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    setPressed(false);
                }
            }
        }
        @Override
        public boolean onTouchEvent(MotionEvent ev) {           
            if (mCheckForLongPress == null) {
                mCheckForLongPress = new CheckForLongPress();
            }
                        	
        	int action = ev.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    mCatchLeakedLongPress = true;
                    final int longPressTimeout = ViewConfiguration.getLongPressTimeout();
                   	mCheckForLongPress.rememberWindowAttachCount();
                    postDelayed(mCheckForLongPress, longPressTimeout+50);
                    break;
                }                
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL : {
                    mCatchLeakedLongPress = false; 
                    removeCallbacks(mCheckForLongPress);
                    break;
                }
            }
            // The event still goes to the list's own handling, so scrolling and item clicks keep
            // working.
            return super.onTouchEvent(ev);
		 }

        private boolean performLongPress(){
            // Calls the long-click listener that initPanel set on this list, which forwards to
            // launcherLongClick.
            boolean handled = false;
            if (mOnLongClickListener != null) {
                handled = mOnLongClickListener.onLongClick(this);
            }
            
            return handled;
        }
        
        /**
         * Acts as the idle hook. A refresh deferred during a scroll runs on the first onScroll
         * call after the state returns to 0.
         */
        public void onScroll(HtcAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
        {
            if (mScrollState == 0 && mIsShown && (mbTimeChanged || mbEventChanged))
            {
                // Captured before the flags are cleared, so the day headers' date strings are
                // rebuilt only when the time changed.
                boolean bTimeChanged = mbTimeChanged;
                goToToday();
                drawDate();           
                mHandler.sendEmptyMessage(sMSG_QUERY_EVENT);
                mbTimeChanged = false;
                mbEventChanged = false;
                if (bTimeChanged)
                    mAgendaListView.mDayAdapter.updateDateString();                    
            }
        }
        
        public void onScrollStateChanged(HtcAbsListView view, int scrollState)
        {
            // Any non-idle state, touch scrolling or fling, is stored as 2. Idle is recorded only
            // once the query handler exists.
            if (scrollState == 0 && mQueryHandler != null)
            {
                mScrollState = 0;
            }
            else
            {
                mScrollState = 2;
            }
        }
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch(msg.what)
        {
        case 1: // widget resumed
            mIsShown = true;
            // First resume after an inflation: shows the spinner and schedules the first query one
            // second later.
            if (!mbInitialize)
            {
                mbInitialize = true;
                mUiHandler.sendEmptyMessage(sUIMSG_SHOW_PROGRESS);
                mbNeedGoToday = true;
                mHandler.sendEmptyMessageDelayed(sMSG_QUERY_EVENT, 1000);
            }            

            mScrollState = 0;            
            // One second after every resume, pending flags are checked and replayed.
            mHandler.sendEmptyMessageDelayed(sMSG_RESUME_DELAYED, RESUME_DELAYED);
            break;  
        
        case 2: // widget paused
        {
            mIsShown = false;
            break;
        }
        
        case sMSG_RESUME_DELAYED:
        {
            // A time change takes precedence over an event change. The missed-tick check runs only
            // when neither refresh is pending, since a refresh queries again anyway.
            if (mbTimeChanged)
                mUiHandler.sendEmptyMessage(sUIMSG_TIME_CHANGED);
            else if (mbEventChanged || mbNeedGoToday)
                mUiHandler.sendEmptyMessage(sUIMSG_EVENT_CHANGED); 
            else
            {
                if (mbNeedCheckTime)
                    mHandler.sendEmptyMessage(sMSG_CHECK_TIME);
            }
            break;
        }
        case sMSG_WHEN_TO_REMOVE_ITEM:
        {                
            // The first listed instance has ended, so the list refreshes to drop it.
            mUiHandler.sendEmptyMessage(sUIMSG_EVENT_CHANGED);
            break;
        }
        case sMSG_QUERY_EVENT:
            renewCursor();
            break;
        case sMSG_CHECK_TIME:
            if (!mIsShown)
                mbNeedCheckTime = true;
            else
            {
                mbNeedCheckTime = false;
                checkTime();
            }
            break;
        default:
            super.handleMessage(msg);
            break;     
        }        
    }
    
    @Override
    public void handleUiMessage(Message msg)
    {
        switch(msg.what)
        {
        case sUIMSG_TIME_CHANGED:
            if (mIsShown && mScrollState == 0 )
            {
                goToToday();
                drawDate();              
                mHandler.sendEmptyMessage(sMSG_QUERY_EVENT);

                mbTimeChanged = false;              
                if (mbEventChanged)
                    mbEventChanged = false;
                // Only a time change rebuilds the day headers' date strings, since "today" and the
                // time format may have changed.
                mAgendaListView.mDayAdapter.updateDateString();
            }
            else
                mbTimeChanged = true;
            break;
       
        case sUIMSG_EVENT_CHANGED:
            if (mIsShown  && mScrollState == 0 )
            {
                goToToday();
                drawDate();                
                mHandler.sendEmptyMessage(sMSG_QUERY_EVENT);

                mbEventChanged = false;
                // The refresh satisfies the first-resume request, so the resume check stops
                // posting refreshes.
                mbNeedGoToday = false;                
                if (mbTimeChanged)
                    mbTimeChanged = false;
            }
            else
                mbEventChanged = true;
            break;
        
        case sUIMSG_SHOW_PROGRESS:
            showLoadMessages();
            break;
        case sUIMSG_HIDE_PROGRESS:
            hideLoadMessage();
            break;            
        case sUIMSG_STOP_PROGRESS:
            stopLoadMessages();
            break;
        default:
            super.handleUiMessage(msg);
            break;     
        }
        
    }
    
    @Override
    protected void onNotifyWidgetPause(int pauseFlag)
    {
        mIsShown = false;
        mUiHandler.sendEmptyMessage(sUIMSG_HIDE_PROGRESS);
        super.onNotifyWidgetPause(pauseFlag);
    }    
    
    /**
     * Shows the loading text without the spinner; the text is prefixed with a space.
     */
    private void stopLoadMessages() {
 
    	mLauncherView.findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
    	mLauncherView.findViewById(android.R.id.progress).setVisibility(View.GONE);
        TextView loadingTextView = (TextView) mLauncherView.findViewById(R.id.loadingText);            
        loadingTextView.setText(" " + mResContext.getResources().getString(R.string.loading_message));
    }    
    
    /**
     * Shows both the loading text and the spinner while the first query runs.
     */
    private void showLoadMessages() {
    	mLauncherView.findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
    	mLauncherView.findViewById(android.R.id.progress).setVisibility(View.VISIBLE);
        TextView loadingTextView = (TextView) mLauncherView.findViewById(R.id.loadingText);   
  
        loadingTextView.setText(" " + mResContext.getResources().getString(R.string.loading_message));
    }
    
    private void hideLoadMessage()
    {
        
        if (mIsShown)
        {
        	mLauncherView.findViewById(R.id.loadingLayout).setVisibility(View.GONE);
        	mLauncherView.findViewById(android.R.id.progress).setVisibility(View.GONE);
        }
    }    
    
}
