package com.htc.home;

/**
 * Stand-in for the home screen's widget item API (the home screen can't be had here): one entry
 * of the home screen's widget list.
 */
public interface WidgetItemInterface {
	WidgetViewInterface createWidgetView();

	WidgetItemProperties getExtraProperties();

	int getIconResource();

	String getName();

	int getTextResource();
}
