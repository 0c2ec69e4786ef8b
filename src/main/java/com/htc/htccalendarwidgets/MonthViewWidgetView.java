/*
 * Drives a home-screen month calendar. onLayoutInflated builds the weekday header, a ViewSwitcher
 * holding two MonthView pages and a rotated bitmap showing today's month and day, then registers a
 * receiver for time, date, calendar and account broadcasts. Background work goes through mHandler
 * into handleMessage, and view updates go through mUiHandler into handleUiMessage. mIsShow gates
 * most updates: while it is false, requests only set the mbNeed* flags, which the
 * WHAT_ON_RESUME_DELAY message replays once the widget is shown again. A daily alarm and the
 * per-minute TIME_TICK keep the date current, and releaseData undoes the alarm, the receiver and
 * the switcher pages.
 */
package com.htc.htccalendarwidgets;

import java.util.Calendar;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.htc.home.AbstractWidgetView;

/**
 * Serves as the ViewSwitcher factory through makeView, as the Navigator handed to every MonthView
 * (goTo, goToToday, getSelectedTime, getStartDay), and as the listener for both slide-in
 * animations.
 */
public class MonthViewWidgetView extends AbstractWidgetView implements ViewSwitcher.ViewFactory, Navigator, Animation.AnimationListener {
	private static final boolean localLOGV = false;
	
	public int getLayoutResource() {
		return R.layout.calendar_month_wl;
	}

	public int getSpanX() {
		return 4;
	}

	public int getSpanY() {
		return 4;
	}
	
	public int getNotifyType(){
		return 20;
	}

	private Resources mResources;
	private ViewSwitcher mSwitcher;
	private ContentResolver mContentResolver;
	private View mLauncherView;
	
	private ImageView mDateImg;
	private Paint mDatePaint;
	private Canvas mDateCanvas;
	private int mRotateAngle;

	private Animation mInAnimationPast;
	private Animation mInAnimationFuture;
	private Animation mOutAnimationPast;
	private Animation mOutAnimationFuture;
	/**
	 * One interpolator is shared by all four slide animations and by every MonthView made in
	 * makeView; its end callback is what actually finishes a month switch.
	 */
	private ManipulateInterpolator mInterpolator = new ManipulateInterpolator(300);

	/**
	 * The month being shown. The click handler passes it as beginTime, and goTo and goToToday
	 * replace it.
	 */
	private Time mTime = new Time();
	private EventLoader mEventLoader;
	private static String LOG_TAG = "MonthViewWidgetView";
	/**
	 * Set by message 1 and cleared by message 2 in handleMessage; while false, updates are
	 * deferred through the flags below.
	 */
	private boolean mIsShow = false;
	private boolean mInitialize = false;
	private boolean mbNeedUpdateEvents = false;
	private boolean mbNeedDrawToday = false;
	private boolean mbNeedGoToToday = false;
	private boolean mbNeedCheckTime = false;
	private boolean bNeedDrawHeader = false;
	private boolean bLocaleChinese = false;

	private String mActionScheduleEvent;
	private Intent mBroadcastIntent;
	/**
	 * First day of the week in Calendar numbering (Calendar.SUNDAY is 1). It comes from the
	 * calendar_start_weekday setting and falls back to 1.
	 */
	private int mStartDay;
	//customization
	public static final String KEY_CUSTOMIZATION = "preference_customization";
	private static final String HTC_ACTION_EAS_ACNT_REMOVED = "android.intent.action.EAS_ACCOUNT_REMOVED";
	private static final String ACTION_HTC_MAIL_CHANGE = "com.htc.android.mail.intent.change";
	private static final String EXTRA_HTC_MAIL_ACCOUNT_CHANGE = "accountChange";
	
	private static final String ACTION_CALENDAR_START_DAY_CHANGED = "action.start.week.day.changed";
	static final int WHAT_ON_RESUME_DELAY = 80001;
	static final int WHAT_QUERY_CUSTOMIZATION_DATA = 80002;
	static final int WHAT_CHECK_TIME = 80003;
	/**
	 * Delay between the show message and the WHAT_ON_RESUME_DELAY replay of deferred work.
	 */
	static final long MSG_DELAY = 1000L;

	static final int sUIMSG_SHOW_NO_EVENT_VIEW = 70000;
	static final int sUIMSG_SHOW_EVENT_VIEW = 70001;
	static final int sUIMSG_DRAW_DATE = 70002;
	static final int sUIMSG_DRAW_HEADER = 70003;
	static final int sUIMSG_GOTO_TODAY = 70004;
	static final int sUIMSG_PREPARE_SWITCHER = 70005;
	
	public static String CALENDAR_CUSTOMIZE_URI = "content://customization_settings/SettingTable/application_Calendar";
	private static final String ACTION_CALENDAR_PICKER_CHANGED = "action.calendars.picker.changed";
	
	private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ACTION_CALENDAR_START_DAY_CHANGED)) {
				// Re-reads the setting and rebuilds the header only when the value really changed,
				// so repeated broadcasts cost nothing.
				int theWeekStartDay = Settings.System.getInt(mContentResolver, "calendar_start_weekday", 1);
				
				if(theWeekStartDay!=mStartDay)
				{
					mStartDay = theWeekStartDay;
					mUiHandler.sendEmptyMessage(sUIMSG_DRAW_HEADER);
				}
			}else if ( action.equals(ACTION_CALENDAR_PICKER_CHANGED)) {
				mbNeedUpdateEvents = true;
				eventsChanged();
			} else if(action.equals(ACTION_HTC_MAIL_CHANGE) && intent != null
					&& intent.getBooleanExtra(EXTRA_HTC_MAIL_ACCOUNT_CHANGE, false) == true){
				mbNeedUpdateEvents = true;
				eventsChanged();
			} else if(action.equals("com.htc.eas.intent.stop_sync") && intent != null
					&& 2 == intent.getIntExtra("extra.syncsrc_type", -1)){
				mbNeedUpdateEvents = true;
				eventsChanged();
			}else if(action.equals(MonthViewWidgetView.HTC_ACTION_EAS_ACNT_REMOVED)){
				mbNeedUpdateEvents = true;
				eventsChanged();
			}else if(action.equals("com.htc.calendar.event_changed")){
				mbNeedUpdateEvents = true;
				eventsChanged();
			}else if (action.equals(Intent.ACTION_TIME_CHANGED) 
					|| action.equals(Intent.ACTION_DATE_CHANGED)
					|| action.equals(Intent.ACTION_TIMEZONE_CHANGED)
					|| action.equals(mActionScheduleEvent) )
			{
				// Clock, date and zone changes, plus this widget's own midnight alarm action, all
				// jump back to today; while hidden the jump waits for the next show.
				if(!mIsShow)
				{
					mbNeedGoToToday = true;
				}
				else
					mUiHandler.sendEmptyMessage(sUIMSG_GOTO_TODAY);
			}else if(action.equals(Intent.ACTION_TIME_TICK)){
				// TIME_TICK arrives every minute; checkTime only acts at 00:00, and a tick missed
				// while hidden is replayed through mbNeedCheckTime.
				if( mIsShow ){
					checkTime();
				}else
					mbNeedCheckTime = true;
			}
			else {
				// Also reached by registered actions whose extra checks above fail, such as a mail
				// change without the account flag. It re-arms the daily alarm and goes to today.
				schedularTomorrowEventRepeatly();
				if (!mIsShow)
					mbNeedGoToToday = true;
				else
					mUiHandler.sendEmptyMessage(sUIMSG_GOTO_TODAY);
			}
		}
	};
	
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
	}
	/**
	 * Message 1 marks the widget shown, restarts the event loader, redraws the current page and
	 * queues WHAT_ON_RESUME_DELAY after MSG_DELAY. Message 2 only marks it hidden.
	 */
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
		case 1:
			mIsShow = true;
			if(mEventLoader != null){
				mEventLoader.startBackgroundThread(true);
			}
			if( mSwitcher != null && mSwitcher.getChildCount()>0){
				((MonthView)mSwitcher.getCurrentView()).drawMonthView(true);
				((MonthView)mSwitcher.getCurrentView()).enableTouchEvent(true);
			}
			mHandler.sendMessageDelayed(mHandler.obtainMessage(WHAT_ON_RESUME_DELAY),MSG_DELAY);
			
			break;
		case 2:
			mIsShow = false;
			break;
		case WHAT_ON_RESUME_DELAY: {
			// Checked again because the widget may have been hidden during the one-second delay;
			// the deferred flags stay set for the next show.
			if(!mIsShow)
				break;

			if( mSwitcher != null && mSwitcher.getChildCount()>0){
				((MonthView)mSwitcher.getCurrentView()).drawMonthView(true);
				((MonthView)mSwitcher.getCurrentView()).enableTouchEvent(true);
			}
			if(bNeedDrawHeader)
				mUiHandler.sendEmptyMessage(sUIMSG_DRAW_HEADER);
			// The first replay after inflation always jumps to today, even if no flag requested
			// it.
			if(!mInitialize){
				mInitialize = true;
				mUiHandler.sendEmptyMessage(sUIMSG_GOTO_TODAY);	
			}
			if(mbNeedCheckTime)
			{
				mHandler.sendEmptyMessage(WHAT_CHECK_TIME);
			}
			if( mbNeedGoToToday	 )
				mUiHandler.sendEmptyMessage(sUIMSG_GOTO_TODAY);
			if( mbNeedDrawToday )
				mUiHandler.sendEmptyMessage(sUIMSG_DRAW_DATE);
			if ( mbNeedUpdateEvents) 
				eventsChanged();
			break;
		}
		// Queued by initPanel when the setting was unset. The customization data may supply a
		// start day, and the switcher is then rebuilt on the UI handler so the header and pages
		// use it.
		case WHAT_QUERY_CUSTOMIZATION_DATA:
			checkHtcCustomization(mHostActivity);
			if( mStartDay == -1)
				mStartDay = 1;
			mUiHandler.sendEmptyMessage(sUIMSG_PREPARE_SWITCHER);
			break;
		case WHAT_CHECK_TIME:
			// Keeps the request pending while hidden; the resume replay sends this message again.
			if( !mIsShow){
				mbNeedCheckTime = true;
			}else{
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
	public void onLayoutInflated(View layout, int widgetId, Intent intent) {
		// mResources and mContentResolver must be set before initPanel, which reads the setting
		// and resource integers. mEventLoader is created inside initPanel, so its thread can only
		// be started afterwards.
		super.onLayoutInflated(layout, widgetId, intent);
		mLauncherView = layout;
		mLauncherView.setDrawingCacheEnabled(true);
		mResources = mResContext.getResources();
		mContentResolver = mApplication.getContentResolver();
		initPanel( layout );		
		mEventLoader.startBackgroundThread(true);
		eventsChanged();
		if ( isFirstInflated() ) {
			// The action name is the class name followed by the widget id, e.g. an id of 7 appends
			// "7", so each widget gets its own alarm broadcast. It is only built on first
			// inflation.
			mActionScheduleEvent = getClass().getName() + Integer.toString(widgetId);
			mBroadcastIntent = new Intent( mActionScheduleEvent );
			schedularTomorrowEventRepeatly();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_DATE_CHANGED);	
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);	
		//add calendar-changed action
		filter.addAction(ACTION_CALENDAR_PICKER_CHANGED);
		filter.addAction(ACTION_CALENDAR_START_DAY_CHANGED);
		// The widget's own alarm action is registered with the rest, so the midnight alarm lands
		// in mIntentReceiver.
		filter.addAction(mActionScheduleEvent);
		filter.addAction(ACTION_HTC_MAIL_CHANGE);
		filter.addAction("com.htc.eas.intent.stop_sync");
		filter.addAction(HTC_ACTION_EAS_ACNT_REMOVED);
		filter.addAction("com.htc.calendar.event_changed");
		mApplication.registerReceiver(mIntentReceiver, filter);
		drawDate();
	}
	@Override
	public void onLayoutRemoved() {
		super.onLayoutRemoved();
		releaseData();
	}
	
	/**
	 * Builds the same broadcast PendingIntent, request code 0, used in
	 * schedularTomorrowEventRepeatly so that cancel matches and removes the repeating alarm. Both
	 * switcher pages then drop their listeners and data before the switcher is emptied and
	 * cleared.
	 */
	private void releaseData(){
		if ( mBroadcastIntent!=null ) {
			AlarmManager am = (AlarmManager) mHostActivity.getSystemService(Context.ALARM_SERVICE);
			am.cancel(PendingIntent.getBroadcast(mHostActivity, 0, mBroadcastIntent, 0)); 
		}	
		mApplication.unregisterReceiver(mIntentReceiver);
		MonthView v = (MonthView)mSwitcher.getCurrentView();
		v.setOnLongClickListener(null);
		v.releaseData();
		v = (MonthView)mSwitcher.getNextView();
		v.setOnLongClickListener(null);
		v.releaseData();
		mSwitcher.removeAllViews();
		mSwitcher = null;
	}
	@Override
	public void onActivityDestroy() {
		super.onActivityDestroy();
		releaseData();
	}
	/**
	 * removeAllViews must come first, because setFactory makes two new pages through makeView and
	 * would otherwise add them beside the old ones. Events are then reloaded for the new current
	 * page.
	 */
	private void resetPanel(){
		
		if( mSwitcher == null )
			return;
		mSwitcher.removeAllViews();
		mSwitcher.setFactory(this);
		mSwitcher.getCurrentView().requestFocus();

		eventsChanged();
	}
	private void initPanel( View laucherView ){
		View monthContainer = mLauncherView.findViewById(R.id.month_container);
		
		// A tap opens the calendar month screen at the month currently shown.
		monthContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setClassName("com.htc.calendar", "com.htc.calendar.MonthActivity");
				Bundle b = new Bundle();			
				b.putLong("beginTime", mTime.toMillis(false) );
				intent.putExtras(b);
				mHostActivity.startActivity(intent);
			}
		});
		
		monthContainer.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return mHostActivity.onLongClick(mLauncherView);
			}
		});

		
		mTime.setToNow();	
		// -1 means the setting is absent. In that case the customization provider is queried on
		// the background handler and Sunday (1) is used meanwhile.
		mStartDay = Settings.System.getInt(mContentResolver, "calendar_start_weekday", -1);
		if( mStartDay == -1){
			mHandler.sendEmptyMessage(WHAT_QUERY_CUSTOMIZATION_DATA);
			mStartDay = 1;
		}
		
		TextView title = (TextView) mLauncherView.findViewById(R.id.date_title);
		TextView title2 = (TextView) mLauncherView.findViewById(R.id.date_title2);
		
		title.setText(formatMonthYear(mTime));
		title2.setText(formatMonthYear(mTime));
		mEventLoader = new EventLoader(mHostActivity);
		initSwitcher();
		
		
		mRotateAngle =  mResources.getInteger(R.integer.rotate_degrees);
		
		// A 90x90 canvas rotated by the resource angle about point (1,0); drawDate replaces it
		// with a fresh one on every redraw.
		Bitmap dateBmp = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
		mDateCanvas = new Canvas(dateBmp);
		mDateCanvas.rotate(mRotateAngle, 1, 0);
		mDateImg = (ImageView)laucherView.findViewById(R.id.image_item);
		mDateImg.setImageBitmap(dateBmp);
		mDatePaint =  new Paint();
		mDatePaint.setAntiAlias(true);
		mDatePaint.setTypeface( Typeface.DEFAULT_BOLD );
			
	}
	/**
	 * Called from initPanel and again from sUIMSG_PREPARE_SWITCHER, so the header and both pages
	 * are rebuilt with the current mStartDay. Each call reloads the four animations.
	 */
	void initSwitcher(){
		drawCalendarHeader();
		mSwitcher = (ViewSwitcher) mLauncherView.findViewById(R.id.month_switcher);
		mSwitcher.removeAllViews();
		mSwitcher.setFactory(this);
		mSwitcher.getCurrentView().requestFocus();	
		
		mInAnimationPast = AnimationUtils.loadAnimation(mResContext, R.anim.slide_down_in);
		mOutAnimationPast = AnimationUtils.loadAnimation(mResContext, R.anim.slide_down_out);
		mInAnimationFuture = AnimationUtils.loadAnimation(mResContext, R.anim.slide_up_in);
		mOutAnimationFuture = AnimationUtils.loadAnimation(mResContext, R.anim.slide_up_out);
		mInAnimationPast.setInterpolator(mInterpolator);
		mOutAnimationPast.setInterpolator(mInterpolator);
		mInAnimationFuture.setInterpolator(mInterpolator);
		mOutAnimationFuture.setInterpolator(mInterpolator);
		
		// goTo gives each slide a Long.MAX_VALUE duration. Scaling the remaining duration by 0
		// here is what ends the in and out slides once the interpolator reports its end.
		mInterpolator.setOnInterpolatorListener(new ManipulateInterpolator.InterpolatorListener() {
			
			@Override
			public void onInterpolatorEnd() {
				Animation anim = mSwitcher.getInAnimation();
				if (anim != null) {
					anim.scaleCurrentDuration(0);
				}
				anim = mSwitcher.getOutAnimation();
				if (anim != null) {
					anim.scaleCurrentDuration(0);
				}
			}
		});
		
		
		// Only the in-animations get this listener, so onAnimationEnd runs once per switch rather
		// than once for each of the two slides.
		mInAnimationPast.setAnimationListener(this);
		mInAnimationFuture.setAnimationListener(this);
	}
	void drawCalendarHeader(){
		String dayString;
	
		// Shifts the labels so day0 is mStartDay. With mStartDay 1, diff is -1, so day0 gets (0 %
		// 7) + 1 = 1 (Sunday) and day6 gets 7 (Saturday). With mStartDay 2, day0 gets 2 (Monday)
		// and day6 gets 7 % 7 + 1 = 1 (Sunday).
		int diff = mStartDay - Calendar.SUNDAY - 1;
		int dpyLen = DateUtils.LENGTH_MEDIUM;
		
		dayString = DateUtils.getDayOfWeekString((diff + 1) % 7 + 1, dpyLen);
		((TextView) mLauncherView.findViewById(R.id.day0)).setText(dayString.toUpperCase());
		dayString = DateUtils.getDayOfWeekString((diff + 2) % 7 + 1, dpyLen);
		((TextView) mLauncherView.findViewById(R.id.day1)).setText(dayString.toUpperCase());
		dayString = DateUtils.getDayOfWeekString((diff + 3) % 7 + 1, dpyLen);
		((TextView) mLauncherView.findViewById(R.id.day2)).setText(dayString.toUpperCase());
		dayString = DateUtils.getDayOfWeekString((diff + 4) % 7 + 1, dpyLen);
		((TextView) mLauncherView.findViewById(R.id.day3)).setText(dayString.toUpperCase());
		dayString = DateUtils.getDayOfWeekString((diff + 5) % 7 + 1, dpyLen);
		((TextView) mLauncherView.findViewById(R.id.day4)).setText(dayString.toUpperCase());
		dayString = DateUtils.getDayOfWeekString((diff + 6) % 7 + 1, dpyLen);
		((TextView) mLauncherView.findViewById(R.id.day5)).setText(dayString.toUpperCase());
		dayString = DateUtils.getDayOfWeekString((diff + 7) % 7 + 1, dpyLen);
		((TextView) mLauncherView.findViewById(R.id.day6)).setText(dayString.toUpperCase());
	}

	/**
	 * Each page shares the loader and interpolator and starts at mTime. A long press on it is
	 * forwarded to the host as a long press on the whole widget.
	 */
	public View makeView() {
		MonthView mv = new MonthView(mHostActivity, mResContext, this, mEventLoader, mInterpolator);
		mv.setLayoutParams(new ViewSwitcher.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		mv.setSelectedTime(mTime);
		mv.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return mHostActivity.onLongClick(mLauncherView);
			}
		});
		return mv;
	}
	public void goTo(Time time) {
		
		TextView title = (TextView) mLauncherView.findViewById(R.id.date_title);
		TextView title2 = (TextView) mLauncherView.findViewById(R.id.date_title2);
		title.setText(formatMonthYear(time));
		title2.setText(formatMonthYear(time));
		MonthView current = (MonthView)mSwitcher.getCurrentView();
		current.drawMonthView(true);
		current.enableTouchEvent(true);
		
		Time currentTime = current.getTime();
		// Months are compared as year*12+month. For example, year 10 month 11 gives 131 and year
		// 11 month 0 gives 132, so that move slides as future.
		int currentMonth = currentTime.month + currentTime.year * 12;
		int nextmonth = time.month + time.year * 12;
		
		
		if( nextmonth < currentMonth ){
			// This duration keeps the slide from ending on its own timer; it ends when the shared
			// interpolator's listener scales it to zero.
			mInAnimationPast.setDuration( Long.MAX_VALUE );
			mOutAnimationPast.setDuration( Long.MAX_VALUE );
			mSwitcher.setInAnimation(mInAnimationPast);
			mSwitcher.setOutAnimation(mOutAnimationPast);
		}else{
			mInAnimationFuture.setDuration( Long.MAX_VALUE );
			mOutAnimationFuture.setDuration( Long.MAX_VALUE );
			mSwitcher.setInAnimation(mInAnimationFuture);
			mSwitcher.setOutAnimation(mOutAnimationFuture);
		}
		
		// The hidden page takes over the current page's selection mode and the target time, and
		// reloads its events before showNext swaps it in.
		MonthView next = (MonthView)mSwitcher.getNextView();
		next.drawMonthView(true);
		next.enableTouchEvent(true);
		next.setSelectionMode(current.getSelectionMode());
		next.setSelectedTime(time);
		next.reloadEvents();
		next.animationStarted();
		mSwitcher.showNext();
		next.requestFocus();

		// mTime is updated only after the switch, so the comparison above uses the page's own time
		// and not this field.
		mTime = time;
		
	}

	/**
	 * Both pages get today as their today and selected time. Only the visible page reloads events,
	 * and the date bitmap is redrawn through the UI handler so it is deferred while hidden.
	 */
	public void goToToday() {

		Time time = new Time();
		time.set(System.currentTimeMillis());
		
		mTime = time;
		TextView title = (TextView) mLauncherView.findViewById(R.id.date_title);
		TextView title2 = (TextView) mLauncherView.findViewById(R.id.date_title2);
	
		String strMonthYear = formatMonthYear(mTime);
		title.setText(strMonthYear);
		title2.setText(strMonthYear);
		
		if( mSwitcher != null){
			MonthView v = ((MonthView) mSwitcher.getCurrentView());
			v.setToday(time);
			v.setSelectedTime(time);
			v.reloadEvents();
			v = ((MonthView) mSwitcher.getNextView());
			v.setToday(time);
			v.setSelectedTime(time);
			mUiHandler.sendMessage(mUiHandler.obtainMessage(sUIMSG_DRAW_DATE));
		}
			
	}

	/**
	 * Reads from the visible page, not from mTime.
	 */
	public long getSelectedTime() {
		MonthView mv = ((MonthView) mSwitcher.getCurrentView());
		return mv.getSelectedTimeInMillis();
	}

	public boolean getAllDay() {
		return false;
	}

	public int getStartDay() {
		return mStartDay;
	}


	/**
	 * Format the year and month into a string for displaying at the top of the
	 * screen
	 * 
	 * @return The month and year string
	 */
	public static String formatMonthYear(Time time) {
		// Time.format follows strftime: %B is the full month name and %Y the four-digit year.
		return time.format("%B %Y");
	}



	/**
	 * While hidden this only records that a reload is owed; the resume replay calls it again.
	 */
	void eventsChanged() {
		if( mIsShow == false){
			mbNeedUpdateEvents = true;
		}else{
			mbNeedUpdateEvents = false;
			MonthView current = (MonthView) mSwitcher.getCurrentView();
			current.reloadEvents();
		}		
	}
	
	@Override
	public void handleUiMessage(Message msg) {
		switch(msg.what){
		case sUIMSG_GOTO_TODAY:			
			if(!mIsShow)
				mbNeedGoToToday = true;
			else
			{
				mbNeedGoToToday = false;
				goToToday();	
			}
			break;
		case sUIMSG_DRAW_DATE:
			if( mIsShow == false)
				mbNeedDrawToday = true;
			else{
				mbNeedDrawToday = false;
				drawDate();
			}
			break; 
		case sUIMSG_DRAW_HEADER:
			if(!mIsShow)
			{
				bNeedDrawHeader = true;
				break;
			}	
			// The header is redrawn first, then resetPanel rebuilds both pages, and the new
			// current page is redrawn with touch enabled.
			if(bNeedDrawHeader)
				bNeedDrawHeader = false;
			drawCalendarHeader();
			resetPanel();
			if( mSwitcher != null && mSwitcher.getChildCount()>0){
				((MonthView)mSwitcher.getCurrentView()).drawMonthView(true);
				((MonthView)mSwitcher.getCurrentView()).enableTouchEvent(true);
			}
			break;
		case sUIMSG_PREPARE_SWITCHER:
			// Runs after the customization query, on the UI handler, because it touches views.
			initSwitcher();
			break;
			default:
				super.handleUiMessage(msg);
		}
	}
	public void checkTime(){
		// A fresh Time, not mTime, so a time check never moves the selected month.
		Time time = new Time();
		time.set(System.currentTimeMillis());
		
		// Called once per minute tick, so this matches only the first minute after midnight. It
		// then redraws the date bitmap and jumps to today.
		if( time.hour == 0 && time.minute == 0 ){
			mUiHandler.sendEmptyMessage(sUIMSG_DRAW_DATE);//draw date
			mUiHandler.sendEmptyMessage(sUIMSG_GOTO_TODAY);//goto to day
			
		}
	}
	

	@Override
	public void onAnimationStart(Animation animation) {
	}


	/**
	 * The current view is already the incoming page here. It is told the slide is over, and host
	 * scrolling is enabled again.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		
		MonthView mv = (MonthView)mSwitcher.getCurrentView();
		mv.animationFinished();
		mHostActivity.enableScroll(true);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}


	
	/**
	 * Builds a new rotated bitmap, recycles the one the ImageView held, then draws the medium
	 * month name in white and the day number in black at resource coordinates.
	 */
	private void drawDate(){
		Time theToday = new Time();
		theToday.setToNow();
		String curDate;
		
		Bitmap dateBmp = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
		mDateCanvas = new Canvas(dateBmp);
		mDateCanvas.rotate(mRotateAngle, 1, 0);
		
		BitmapDrawable bd = (BitmapDrawable)mDateImg.getDrawable();
		Bitmap bmp = bd.getBitmap();
		if( bmp != null )
			bmp.recycle();
		mDateImg.setImageBitmap(dateBmp);
		
		mDatePaint.setARGB( 255, 255, 255, 255 );
		mDatePaint.setTextSize( mResources.getInteger(R.integer.month_font_size) );
		curDate = DateUtils.getMonthString(theToday.month, DateUtils.LENGTH_MEDIUM).toUpperCase();
		int xMonth = mResources.getInteger(R.integer.month_coor_x);
		int yMonth = mResources.getInteger(R.integer.month_coor_y);
		int xDay = mResources.getInteger(R.integer.day_coor_x);
		int yDay = mResources.getInteger(R.integer.day_coor_y);
		int xDayOffset = mResources.getInteger(R.integer.day_coor_offset_x);
		int yDayOffset = mResources.getInteger(R.integer.day_coor_offset_y);

		mDateCanvas.drawText(curDate, 0, curDate.length(), xMonth - 1, yMonth,
				mDatePaint);
		mDatePaint.setARGB(255, 0, 0, 0);
		mDatePaint.setTextSize(mResources.getInteger(R.integer.date_font_size));
		curDate = Integer.toString(theToday.monthDay);

		// Single-digit days are also shifted by day_coor_offset_x. Day 5 is drawn at
		// xDay+xDayOffset, while day 15 is drawn at xDay; both get the y offset.
		if (curDate.length() == 1) {
			mDateCanvas.drawText(curDate, 0, curDate.length(), xDay
					+ xDayOffset, yDay + yDayOffset, mDatePaint);
		} else {
			mDateCanvas.drawText(curDate, 0, curDate.length(), xDay, yDay
					+ yDayOffset, mDatePaint);
		}		
	}
	/**
	 * Arms a wake-up alarm for 00:00:01 on the next day, repeating daily, with this widget's
	 * action. toMillis normalizes the incremented monthDay, so the last day of a month rolls into
	 * the next month.
	 */
	private void schedularTomorrowEventRepeatly() {
		Time date = new Time();
		date.setToNow();
		date.monthDay++;
		date.hour = 0;
		date.minute = 0;
		date.second = 1;
		AlarmManager am = (AlarmManager) mHostActivity.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC_WAKEUP, date.toMillis(false),AlarmManager.INTERVAL_DAY,
				PendingIntent.getBroadcast(mHostActivity, 0, mBroadcastIntent, 0) );
	}	
	void checkHtcCustomization(Context context){
		
		
		// Falls back to Sunday whenever the provider yields no bundle.
		Bundle bundle = getCustomizationData(context, CALENDAR_CUSTOMIZE_URI, null);
		
		if( bundle != null){
			parseBundle(bundle, context);
		}else{
			mStartDay = 1;
		}
	}
	/**
	 * Returns the first row's "value" blob as a Bundle, or null for a null context or URI, a
	 * missing or empty cursor, a missing value column, or any exception while decoding. The cursor
	 * is closed on every path that opened one.
	 */
	Bundle getCustomizationData(Context context, String cUri, String key) {
		if (context == null) {
			return null;
		}
		if (cUri == null) {
			return null;
		}
		Uri uri = Uri.parse(cUri);
		Cursor c = context.getContentResolver().query(uri, null, key, null, null);
		if (c == null) {
			Log.e(LOG_TAG, "Failed to get cursor");
			return null;
		}
		if (c.getCount() == 0) {
			Log.e(LOG_TAG, "cursor size is 0");
			if (!c.isClosed()) {
				c.close();
			}
			return null;
		}
		int nValueIdx = c.getColumnIndex("value");
		if (-1 == nValueIdx) {
			Log.e(LOG_TAG, "no customized data support");
			if (!c.isClosed()) {
				c.close();
			}
			return null;
		}
		c.moveToFirst();
		Bundle resBundle = null;
		try {
			byte[] resValue = c.getBlob(nValueIdx);
			resBundle = byteArray2Bundle(resValue);

		} catch (Exception e) {
			Log.e(LOG_TAG, "load customize URI failed, get exception: " + uri + ", "+ e);
			resBundle =  null;
		}finally{
			if(c != null && !c.isClosed()){
				c.close();
			}
		}
		return resBundle;	
	}
	Bundle byteArray2Bundle(byte[] bArray) {
		android.os.Parcel p = android.os.Parcel.obtain();
		p.unmarshall(bArray, 0, bArray.length);
		// unmarshall leaves the read position at the end of the data, so it must be rewound before
		// readFromParcel; the parcel is then recycled.
		p.setDataPosition(0);
		Bundle bundle = new Bundle();
		if (bundle == null)
			return null;
		bundle.readFromParcel(p);
		p.recycle();
		return bundle;
	}
	void parseBundle(Bundle bundle, Context context) {
		// Expects view, then plenty_set1, then a start_weekday string. When any level is absent
		// the default "1" stays.
		String weekStartday = "1";
		Bundle bundleView = bundle.getBundle("view");
		if (bundleView != null && bundleView.size() > 0) {
			// get the plenty_set1 bundle
			Bundle bundlePlenty = bundleView.getBundle("plenty_set1");
			// get the first day in calendar via parse the bundle
			if (bundlePlenty.containsKey("start_weekday")) {
				weekStartday = bundlePlenty.getString("start_weekday");
				Log.i(LOG_TAG, "get week_startday:" + weekStartday);
			} else {
				Log.e(LOG_TAG, "Can't get week_startday");
			}
		} else {
			Log.e(LOG_TAG, "view is null or view is 0");
		}
		if( !TextUtils.isEmpty(weekStartday) ){
			mStartDay = Integer.parseInt(weekStartday);
		}else{
			mStartDay = 1;
		}
	}

	@Override
	protected void onNotifyWidgetPause(int cause) {
		// Pausing disables touch, resets the page's selection mode to 0 and stops the loader's
		// thread; message 1 in handleMessage restarts them.
		if(mSwitcher!=null&&mSwitcher.getChildCount()>0)
		{
			((MonthView)mSwitcher.getCurrentView()).enableTouchEvent(false);
			((MonthView)mSwitcher.getCurrentView()).setSelectionMode(0);
		}
		if (mEventLoader != null) {
			mEventLoader.stopBackgroundThread(true);
		}
		super.onNotifyWidgetPause(cause);
	}

}
