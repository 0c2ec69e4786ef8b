package com.htc.home;

/**
 * Stand-in for the home screen's extra item properties; the plug-in only hands back new ones.
 */
public class WidgetItemProperties {
}
