package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Stand-in for the device's customization settings provider (authority "customization_settings";
 * the device can't be had here). It keeps the rows inserted under a URI and returns them for it:
 * a row's "value" is a marshalled Bundle of the application's settings.
 */
public class CustomizationProvider extends ContentProvider {
	private static final String[] COLUMNS = { "name", "value" };

	private final ArrayList<Object[]> mRows = new ArrayList<Object[]>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		mRows.add(new Object[] { uri.getPath(), values.getAsByteArray("value") });
		return uri;
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		MatrixCursor c = new MatrixCursor(COLUMNS);
		for (Object[] row : mRows) {
			if (row[0].equals(uri.getPath())) {
				c.addRow(row);
			}
		}
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
