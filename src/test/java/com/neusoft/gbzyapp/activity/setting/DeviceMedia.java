package com.neusoft.gbzyapp.activity.setting;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

/**
 * The device's media store, which the host lacks: it scans the file that a camera is asked to
 * write (the platform asks it about a file:// output) and answers an album pick's content URI with
 * the picture's file, given as the URI's last segment.
 */
public class DeviceMedia extends ContentProvider {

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
		MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		c.addRow(new Object[] { uri.getLastPathSegment() });
		return c;
	}

	public boolean onCreate() {
		return true;
	}

	public String getType(Uri uri) {
		return "image/png";
	}

	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	public int delete(Uri uri, String s, String[] a) {
		return 0;
	}

	public int update(Uri uri, ContentValues values, String s, String[] a) {
		return 0;
	}
}
