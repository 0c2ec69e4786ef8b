package com.htc.home;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * Stand-in for the home screen's widget view base class. The home screen sets the three contexts
 * before it inflates the layout, then sends message 1 to mHandler when the widget is shown and 2
 * when it is hidden. Both handlers run on the main looper here, so the widgets' work is ordered
 * with the host's own.
 */
public abstract class AbstractWidgetView implements WidgetViewInterface {
	/** the plug-in's resources, with the device's resource package behind them */
	protected Context mResContext;
	protected Application mApplication;
	protected HostActivity mHostActivity;

	protected final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			AbstractWidgetView.this.handleMessage(msg);
		}
	};

	protected final Handler mUiHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			handleUiMessage(msg);
		}
	};

	private int mInflateCount;

	public void onLayoutInflated(View layout, int widgetId, Intent intent) {
		mInflateCount++;
	}

	protected boolean isFirstInflated() {
		return mInflateCount == 1;
	}

	public void onLayoutRemoved() {
	}

	public void onActivityDestroy() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void handleMessage(Message msg) {
	}

	public void handleUiMessage(Message msg) {
	}

	protected void onNotifyWidgetPause(int cause) {
	}
}
