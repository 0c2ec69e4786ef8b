package com.htc.home;

import android.content.Intent;
import android.view.View;

/**
 * Stand-in for the home screen's widget view API: what the home screen calls on a widget view.
 */
public interface WidgetViewInterface {
	int getLayoutResource();

	int getSpanX();

	int getSpanY();

	int getNotifyType();

	void onLayoutInflated(View layout, int widgetId, Intent intent);

	void onLayoutRemoved();

	void onActivityDestroy();

	void onActivityResult(int requestCode, int resultCode, Intent data);
}
