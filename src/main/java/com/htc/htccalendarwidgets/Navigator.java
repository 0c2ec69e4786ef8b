package com.htc.htccalendarwidgets;

import android.text.format.Time;

/**
 * Contract for moving to a date and reading the current selection.
 */
public interface Navigator {
	void goTo(Time time);
	boolean getAllDay();
	void goToToday();
	int getStartDay(); // First day of the week
	long getSelectedTime();
}
