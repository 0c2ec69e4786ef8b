package com.htc.home;

import android.app.Activity;

/**
 * Stand-in for the home screen's widget group API: the entry a plug-in's loaded class gives, with
 * the items listed under it.
 */
public interface WidgetGroupItemInterface extends WidgetItemInterface {
	WidgetItemInterface[] listSubItems();

	boolean onSelectedAt(int index, Activity activity);
}
