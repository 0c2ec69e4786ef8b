/*
 * Lets the user pick one synced calendar, or all of them, and hands the choice back to the caller
 * as the activity result. onCreate starts an asynchronous query for calendars with sync_events=1.
 * QueryHandler.onQueryComplete then fills mIds and mDescs, putting an all-calendars entry with id
 * 0 at position 0, and calls chooseOption to show a list dialog. Picking an item puts the id and
 * name into the launching intent, sets RESULT_OK and finishes; cancelling, or a query with no
 * rows, finishes without setting a result here.
 */
package com.htc.htccalendarwidgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Calendar;
import android.view.Window;
import android.widget.ListView;

public class OptionActivity extends Activity {

	private 	int		    mOption = 0;
	private		long[]		mIds = null;
	private		String[]	mDescs = null;
	private		boolean[]	mSelecteds = null;
	private		boolean[]	mChecks = null;
	private		QueryHandler mQueryHandler;
	
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        mQueryHandler = new QueryHandler(getContentResolver());
        // The dialog can be built only after this query returns, because its entries come from the
        // cursor.
        startCalendarSync();
    }
    
    private int chooseOption(Activity activity) {
        AlertDialog dlgChooseLayout = new AlertDialog.Builder(activity)
        	.setIcon(0)
        	.setTitle(R.string.option_title)
            .setItems(
        			mDescs, 
                    new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			            	// The dialog lists mDescs in order, so which indexes mIds and mDescs
			            	// directly; 0 means all calendars, with id 0.
			            	mOption = which;
			            	Intent	intent = getIntent();
			            	intent.putExtra(CalendarConstants.KEY_SELECTED_ID, mIds[which]);
			            	intent.putExtra(CalendarConstants.KEY_SELECTED_NAME, mDescs[which]);
			            	setResult(RESULT_OK, intent);
							dialog.cancel();
			    			finish();
			            }
                    })
		       .setOnCancelListener(new DialogInterface.OnCancelListener() {
				    public void onCancel(DialogInterface dlg) {
				        finish();
				    }
            	})
		     .create();
        
	    ListView ls = dlgChooseLayout.getListView();
		if(ls != null) {
		    ls.setSelector(getResources().getDrawable(R.drawable.list_selector_background));
		}
		
	    Window	hwnd = dlgChooseLayout.getWindow();
	    if(hwnd != null) {
		    // Touching outside the dialog does not dismiss it, so only a pick or back ends it.
		    dlgChooseLayout.setCanceledOnTouchOutside(false);
	        dlgChooseLayout.show();
	    }

	    // show() does not wait for a click, so this returns mOption as it stood before the pick;
	    // the choice reaches the caller only through setResult.
	    return mOption;
    }
	@Override
	public void onPause(){
		super.onPause();
	}

	@Override
	public void onResume(){
		super.onResume();
	} 
	
	@Override
	public void onStop(){
		super.onStop();
	}
		
	@Override
	public void onDestroy(){  
		super.onDestroy();
	}

	private void startCalendarSync()
	{
		mQueryHandler.startQuery(0, null, Calendar.Calendars.CONTENT_URI, CalendarConstants.CALENDAR_PROJ, "sync_events=1", null, "displayOrder,_id,displayName");
	}
	
	private class QueryHandler extends AsyncQueryHandler {

		public QueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			
	        // A finishing activity gets no dialog, but the cursor is still closed.
	        if(isFinishing()) {
	        	if(!cursor.isClosed()) {
	        		cursor.close();
	        	}
	            return;
	        }
	        
	        // No synced calendar to pick: release the cursor and finish with no result, as back does.
	        if(0 == cursor.getCount()) {
	        	cursor.close();
	        	finish();
	        	return;
	        }
	        
	        // install the select all calendars
	        int size = cursor.getCount();
	        
	        // One slot more than the row count: with 3 calendars the arrays hold 4 entries, with
	        // the calendar rows at 1 to 3.
	        mIds = new long[size + 1];
	        mDescs = new String[size + 1];

	        mIds[0] = 0;
	        mDescs[0] = getResources().getString(R.string.all_calendars);
	        
	        int columnId = cursor.getColumnIndex("_id");
	        int columnDisplayname = cursor.getColumnIndex("displayName");
	        
	        for(int i=0; i<size; i++) {
	        	cursor.moveToPosition(i);
	        	// The id is read as an int and then widened to long.
	        	mIds[i+1] = cursor.getInt(columnId);
	        	mDescs[i+1] = cursor.getString(columnDisplayname);
	        }
	        
	        cursor.close();
	        
	        chooseOption(OptionActivity.this);
		} // end of onQueryComplete
	}
	

}
