/*
 * Groups three widget entries under one parent for the home host: the constructor fills a fixed
 * array with a MonthViewWidgetItem, a MyWidgetItem and a MyWidgetItem41, and listSubItems returns
 * it. The parent builds no view itself; each sub-item supplies its own.
 */
package com.htc.htccalendarwidgets;

import android.app.Activity;

import com.htc.home.WidgetGroupItemInterface;
import com.htc.home.WidgetItemInterface;
import com.htc.home.WidgetItemProperties;
import com.htc.home.WidgetViewInterface;

public class ParentItem implements WidgetGroupItemInterface {

    public static final String TAG = "Calendar Widgets";
	private WidgetItemInterface[] items = null;
	private int mOption;

    public ParentItem() {
        items = new WidgetItemInterface[3];
        items[0] = new MonthViewWidgetItem();
        items[1] = new MyWidgetItem();
        
        items[2] = new MyWidgetItem41();
    }
    
    /**
     * Hands back the internal array itself, so a change a caller makes to it is seen by later
     * calls.
     */
    public WidgetItemInterface[] listSubItems() {
        return items;
    }

	/**
	 * Ignores both the index and the activity and reports false for every selection.
	 */
	public boolean onSelectedAt(int index, Activity activity) {
		return false;
	}

	public WidgetViewInterface createWidgetView() {
		return null;
	}

	public WidgetItemProperties getExtraProperties() {
		return new WidgetItemProperties();
	}

	public int getIconResource() {
		return R.drawable.icon;
	}

	public String getName() {
		return "htccalendarwidgets.ParentItem";
	}

	public int getTextResource() {
		return R.string.add_widget;
	}
}
