package com.htc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Stand-in for the home screen's adapter view (the home screen's list widgets can't be had here),
 * built on android.widget.ListView. Its listeners take the list as an HtcAdapterView; each is
 * also a platform listener, so the platform's setters take them.
 */
public class HtcAdapterView<T extends ListAdapter> extends ListView {

	public interface OnItemClickListener extends AdapterView.OnItemClickListener {
		void onItemClick(HtcAdapterView<?> parent, View view, int position, long id);

		@Override
		default void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			onItemClick((HtcAdapterView<?>) parent, view, position, id);
		}
	}

	public interface OnItemLongClickListener extends AdapterView.OnItemLongClickListener {
		boolean onItemLongClick(HtcAdapterView<?> parent, View view, int position, long id);

		@Override
		default boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			return onItemLongClick((HtcAdapterView<?>) parent, view, position, id);
		}
	}

	public HtcAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
