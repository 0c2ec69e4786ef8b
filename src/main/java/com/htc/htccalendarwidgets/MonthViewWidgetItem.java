/*
 * Describes one widget entry to the home host, pairing a MonthViewWidgetView with fixed icon,
 * label and name values.
 */
package com.htc.htccalendarwidgets;

import com.htc.home.WidgetItemInterface;
import com.htc.home.WidgetItemProperties;
import com.htc.home.WidgetViewInterface;

public class MonthViewWidgetItem implements WidgetItemInterface {
    
    /**
     * Builds a new view on every call, so no view instance is shared between hosts.
     */
    public WidgetViewInterface createWidgetView() {
        return new MonthViewWidgetView();
    }

	public WidgetItemProperties getExtraProperties() {
		return new WidgetItemProperties();
	}

	public int getIconResource() {
		return R.drawable.preview_screen_calendar;
	}

	public String getName() { 
		return "htccalendarwidgets.MonthViewWidgetItem";
	}

	public int getTextResource() {
		return R.string.add_widget;
	}
}
