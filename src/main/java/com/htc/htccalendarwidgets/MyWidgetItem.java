/*
 * Describes a second widget entry to the home host, handing out a new MyWidgetView per call along
 * with fixed icon, label and name values.
 */
package com.htc.htccalendarwidgets;

import com.htc.home.WidgetItemInterface;
import com.htc.home.WidgetItemProperties;
import com.htc.home.WidgetViewInterface;

public class MyWidgetItem implements WidgetItemInterface {
    
    public WidgetViewInterface createWidgetView() {
        return new MyWidgetView();
    }

	public WidgetItemProperties getExtraProperties() {
		return new WidgetItemProperties();
	}

	public int getIconResource() {
		return R.drawable.calendar_agenda;
	}

	public String getName() { 
		// Identifier string; each item in this package returns a different one.
		return "htccalendarwidgets.agendaview";
	}

	public int getTextResource() {
		return R.string.add_widget;
	}
}
