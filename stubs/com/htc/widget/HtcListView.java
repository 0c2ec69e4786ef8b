package com.htc.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * Stand-in for the home screen's list widget (see HtcAdapterView): a ListView with an optional
 * rounded top and borders above and below the rows.
 */
public class HtcListView extends HtcAbsListView {

	public HtcListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The drawable shown over the list's top edge; null shows none. */
	public void setTopRound(Drawable round) {
		setOverscrollHeader(round);
	}

	public void setTopBorderHeight(int height) {
		setPadding(getPaddingLeft(), height, getPaddingRight(), getPaddingBottom());
	}

	public void setBottomBorderHeight(int height) {
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), height);
	}
}
