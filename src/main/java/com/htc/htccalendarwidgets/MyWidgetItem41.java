/*
 * Describes a third widget entry to the home host, building a new MyWidgetView41 on each
 * createWidgetView call and returning fixed resources and name.
 */
package com.htc.htccalendarwidgets;

import com.htc.home.WidgetItemInterface;
import com.htc.home.WidgetItemProperties;
import com.htc.home.WidgetViewInterface;

public class MyWidgetItem41 implements WidgetItemInterface {
    
    public WidgetViewInterface createWidgetView() {
        return new MyWidgetView41();
    }

	/**
	 * Returns a new default properties object on each call, as the sibling items do.
	 */
	public WidgetItemProperties getExtraProperties() {
		return new WidgetItemProperties();
	}

	public int getIconResource() {
		return R.drawable.preview_calendar;
	}

	public String getName() { 
		return "htccalendarwidgets.MyWidgetItem";
	}

	public int getTextResource() {
		return R.string.add_widget;
	}
}
