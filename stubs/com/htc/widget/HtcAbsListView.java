package com.htc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;

/**
 * Stand-in for the home screen's scrolling list base (see HtcAdapterView). Its scroll listener
 * takes the list as an HtcAbsListView and is also a platform scroll listener.
 */
public class HtcAbsListView extends HtcAdapterView<ListAdapter> {

	public interface OnScrollListener extends AbsListView.OnScrollListener {
		void onScrollStateChanged(HtcAbsListView view, int scrollState);

		void onScroll(HtcAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

		@Override
		default void onScrollStateChanged(AbsListView view, int scrollState) {
			onScrollStateChanged((HtcAbsListView) view, scrollState);
		}

		@Override
		default void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			onScroll((HtcAbsListView) view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public HtcAbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
