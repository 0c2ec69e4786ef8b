package com.htc.htccalendarwidgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class CalendarConstants {



  /**
   * This column order fixes the INDEX_* values below, so inserting or reordering a column shifts
   * every index.
   */
  public static final String[] INSTANCES_PROJ = new String[] { "_id", // 0 do not remove
      "title", // 1 do not remove
      "eventLocation", // 2 do not remove
      "allDay", // 3 do not remove
      "hasAlarm", // 4 do not remove
      "color", // 5 do not remove
      "rrule", // 6 do not remove
      "begin", // 7 do not remove
      "end", // 8 do not remove
      "event_id", // 9 do not remove
      "startDay", // 10 do not remove
      "endDay", // 11 do not remove
      "startMinute", // 12 do not remove
      "endMinute", // 13 do not remove
  };

  public static final String KEY_SELECTED_ID = "selected_id";

  public static final String KEY_SELECTED_NAME = "selected_name";

  static final String KEY_HIDE_DECLINED = "preferences_hide_declined";

  /**
   * Sorts by day, then start time, then title, so the rows of one day stay together.
   */
  public static final String AGENDA_SORT_ORDER = "startDay ASC, begin ASC, title ASC";

  public static final int INDEX_TITLE = 1;

  public static final int INDEX_EVENT_LOCATION = 2;

  public static final int INDEX_ALL_DAY = 3;

  public static final int INDEX_HAS_ALARM = 4;

  public static final int INDEX_COLOR = 5;

  public static final int INDEX_RRULE = 6;

  public static final int INDEX_BEGIN = 7;

  public static final int INDEX_END = 8;

  public static final int INDEX_EVENT_ID = 9;

  public static final int INDEX_START_DAY = 10;

  public static final int INDEX_END_DAY = 11;

  public static final int INDEX_START_MINUTE = 12;

  public static final int INDEX_END_MINUTE = 13;

  /**
   * These positions must stay aligned with the IDX_CALENDAR_* constants below.
   */
  public static final String[] CALENDAR_PROJ = new String[] { "_id", // 0 do not remove
      "displayName", // 1 do not remove
      "selected", // 2 do not remove
      "hide_declined", // 3 do not remove

  };

  public static final int IDX_CALENDAR_ID = 0;

  public static final int IDX_CALENDAR_DISPLAY_NAME = 1;

  public static final int IDX_CALENDAR_SELECTED = 2;



  // known event colors; position + 1 is the index used by getEventColorRect

  public static final int[] sCOLOR_MATRIX = new int[] { 0xFFA32929, 
	  0xFFB1365F, 0xFF7A367A,
      0xFF5229A3, 0xFF29527A, 0xFF2952A3, 0xFF1B887A, 0xFF28754E, 0xFF0D7813, 0xFF528800,
      0xFF88880E, 0xFFAB8B00, 0xFFBE6D00, 0xFFB1440E, 0xFF865A5A, 0xFF705770, 0xFF4E5D6C,
      0xFF5A6986, 0xFF4A716C, 0xFF6E6E41, 0xFF8D6F47 };

  // color rectangle drawables matching sCOLOR_MATRIX entry by entry
  public static final int[] sCOLOR_MATRIX_RES = new int[] { 0x02020312,
      0x02020313, 0x02020314, 0x02020315,
      0x02020316, 0x02020317, 0x02020318,
      0x02020319, 0x0202031a, 0x0202031b,
      0x0202031c, 0x0202031d, 0x0202031e,
      0x0202031f, 0x02020320, 0x02020321,
      0x02020322, 0x02020323, 0x02020324,
      0x02020325, 0x02020326 };

  private static final int HIGH_ALPHA = 0xff000000;

  private static final int MED_ALPHA = 0xb4000000;

  private static final int LOW_ALPHA = 0xa9000000;

  private static final int CLEAR_ALPHA_MASK = 0x00ffffff;

  private static final int COLOR_OFFSET_REST = 32;



  private static final float[] CORNERS = new float[] { 0, 0, // top-left
                                                                       // radius
                                                                       // in
                                                                       // pixels
      5, 5, // top-right radius in pixels
      5, 5, // bottom-right radius in pixels
      0, 0 // bottom-left radius in pixels
  };

  static final int MILLIS_PER_MINUTE = 60 * 1000;

  static final int MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;

  static final int MINUTES_PER_HOUR = 60;

  static final int MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR;

  static final int MINUTES_PER_DAY = 24 * MINUTES_PER_HOUR;

  public static Drawable getColorChip(int color) {
    // Drops the alpha and adds 32 to the blue byte, at most up to 0xFF, which brightens it. For
    // example, 0xFFA32929 becomes 0x00A32949, so startColor is 0xFFA32949 and endColor is 0xA9A32949.
    int rgb = (color & CLEAR_ALPHA_MASK & ~0xff) | Math.min((color & 0xff) + COLOR_OFFSET_REST, 0xff);

    int startColor = rgb | HIGH_ALPHA;
    int midColor = rgb | MED_ALPHA;
    int endColor = rgb | LOW_ALPHA;

    // The gradient runs from the opaque startColor on the right to the translucent endColor on the
    // left.
    final GradientDrawable gradientDrawable = new GradientDrawable(
        GradientDrawable.Orientation.RIGHT_LEFT, new int[] { startColor, endColor });

    // Only the right-hand corners are rounded, by 5 px each; the left edge stays square.
    gradientDrawable.setCornerRadii(CORNERS);
    return gradientDrawable;
  }

  public static void printColor(int color) {
  }

  /**
   * The index is 1-based, as returned by getEventDrawableIndex; 0 or any value above the table
   * length throws.
   */
  public static Drawable getEventColorRect(Context context, int index) {

    return context.getResources().getDrawable(sCOLOR_MATRIX_RES[index - 1]);
  }

  /**
   * Returns the 1-based position of the color in sCOLOR_MATRIX, ready for getEventColorRect. A
   * color not in the table maps to 1, the first entry.
   */
  public static int getEventDrawableIndex(int eventColor) {
    int idx = 1;
    for (int color : CalendarConstants.sCOLOR_MATRIX) {
      if (color == eventColor)
        break;
      idx++;
    }

    // After a full pass with no match, idx is 22, one past the 21 entries.
    if (idx > 21)
      idx = 1;

    return idx;
  }

}
