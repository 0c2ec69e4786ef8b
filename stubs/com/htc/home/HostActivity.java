package com.htc.home;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.htc.htccalendarwidgets.ParentItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Stand-in for the home screen's activity (the home screen can't be had here). It does the home
 * screen's part and no more: it loads ParentItem, creates each sub-item's widget view, inflates its
 * layout on a page that scrolls sideways, calls onLayoutInflated, and tells each widget when it is
 * shown, paused, hidden and destroyed.
 */
public class HostActivity extends Activity implements View.OnLongClickListener {
	private static final int CELL_WIDTH_DIP = 80;
	private static final int CELL_HEIGHT_DIP = 100;

	/** the widget list the home screen offers, from the loaded plug-in */
	WidgetItemInterface[] mItems;
	final ArrayList<AbstractWidgetView> mWidgets = new ArrayList<AbstractWidgetView>();
	final ArrayList<View> mLayouts = new ArrayList<View>();
	/** the widget last long-pressed, which a home screen would pick up to move */
	View mLongClicked;
	boolean mScrollEnabled = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// a device sets its short date format; the 4x1 widget formats dates with it
		ContentResolver cr = getContentResolver();
		if (Settings.System.getString(cr, "date_format_short") == null) {
			String pattern = ((SimpleDateFormat) DateFormat.getDateFormat(this)).toPattern();
			Settings.System.putString(cr, "date_format_short", pattern);
		}

		Context resContext = new PluginContext(this);
		LinearLayout pages = new LinearLayout(this);
		float density = getResources().getDisplayMetrics().density;
		int widgetId = 0;
		mItems = new ParentItem().listSubItems();
		for (WidgetItemInterface item : mItems) {
			AbstractWidgetView widget = (AbstractWidgetView) item.createWidgetView();
			widget.mResContext = resContext;
			widget.mApplication = getApplication();
			widget.mHostActivity = this;
			View layout = LayoutInflater.from(resContext).inflate(widget.getLayoutResource(), pages, false);
			pages.addView(layout, new LinearLayout.LayoutParams((int) (widget.getSpanX() * CELL_WIDTH_DIP * density),
					(int) (widget.getSpanY() * CELL_HEIGHT_DIP * density)));
			widget.onLayoutInflated(layout, ++widgetId, getIntent());
			mWidgets.add(widget);
			mLayouts.add(layout);
		}
		HorizontalScrollView screen = new HorizontalScrollView(this) {
			@Override
			public boolean onInterceptTouchEvent(MotionEvent ev) {
				return mScrollEnabled && super.onInterceptTouchEvent(ev);
			}

			@Override
			public boolean onTouchEvent(MotionEvent ev) {
				return mScrollEnabled && super.onTouchEvent(ev);
			}
		};
		screen.addView(pages);
		setContentView(screen);
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (AbstractWidgetView widget : mWidgets) {
			widget.mHandler.sendEmptyMessage(1);
		}
	}

	@Override
	protected void onPause() {
		for (AbstractWidgetView widget : mWidgets) {
			widget.onNotifyWidgetPause(0);
			widget.mHandler.sendEmptyMessage(2);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		for (AbstractWidgetView widget : mWidgets) {
			widget.onActivityDestroy();
		}
		super.onDestroy();
	}

	public boolean onLongClick(View v) {
		mLongClicked = v;
		return true;
	}

	/** Widgets turn the page scrolling off while they handle a drag of their own. */
	public void enableScroll(boolean enable) {
		mScrollEnabled = enable;
	}
}
