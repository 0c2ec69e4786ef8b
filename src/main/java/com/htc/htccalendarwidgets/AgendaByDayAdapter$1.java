/*
 * An empty class with no fields, methods or body.
 */
package com.htc.htccalendarwidgets;

class AgendaByDayAdapter$1 {}
