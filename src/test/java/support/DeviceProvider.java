package support;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import java.io.File;

import org.robolectric.Robolectric;

/**
 * The phone's media store and address book, which the host lacks. The media store scans the file
 * that a camera is asked to write (the platform asks it about a file:// output) and answers a
 * picked picture's URI (see picked) with the picture's file; the address book answers any query
 * with its contacts.
 */
public class DeviceProvider extends ContentProvider {

	private static String[][] contacts = new String[0][];

	/** Gives this test's device the media store and an address book of these contacts (name, number). */
	public static void install(String[]... contacts) {
		DeviceProvider.contacts = contacts;
		Robolectric.setupContentProvider(DeviceProvider.class, MediaStore.AUTHORITY);
		Robolectric.setupContentProvider(DeviceProvider.class, ContactsContract.AUTHORITY);
	}

	/** The URI that a gallery answers when this file is picked. */
	public static Uri picked(File file) {
		return Uri.parse("content://" + MediaStore.AUTHORITY + "/external/images/media/").buildUpon()
				.appendPath(file.getAbsolutePath()).build();
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
		return out;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		if (ContactsContract.AUTHORITY.equals(uri.getAuthority())) {
			MatrixCursor c = new MatrixCursor(projection);
			for (String[] row : contacts) {
				c.addRow(row);
			}
			return c;
		}
		MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
		c.addRow(new Object[] {uri.getLastPathSegment()});
		return c;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
