package com.neusoft.gbzyapp.activity.run;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.ui.activity.run.RunActivity;
import com.neusoft.smxk.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PhotoTest extends RunTest {

	/** A picture in the device's gallery. */
	private static File galleryPhoto;

	/**
	 * The device's media store: Android asks it to scan the file that a camera is to write, and
	 * the app asks it where a picked picture is.
	 */
	public static class MediaStoreProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return scanned;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			cursor.addRow(new Object[] {galleryPhoto.getAbsolutePath()});
			return cursor;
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

	/**
	 * Lets an ActivityGroup start its pages: the host's ActivityThread gets the system context it
	 * asks whether a page is an SDK sandbox's, and that context's package manager an answer.
	 */
	private static void activityGroupPages() throws Exception {
		Context system = RuntimeEnvironment.getApplication().getBaseContext();
		Object packages = system.getPackageManager();
		Object remote = ReflectionHelpers.getField(packages, "mPM");
		Class<?> type = Class.forName("android.content.pm.IPackageManager");
		ReflectionHelpers.setField(packages, "mPM", Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
				(proxy, method, args) -> method.getName().equals("getSdkSandboxPackageName") ? "com.android.sdksandbox" : method.invoke(remote, args)));
		ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mSystemContext", system);
	}

	private static void jpeg(File file) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void aPhotoTakenDuringARunIsShownWithItAndCanBeDeletedAndOneFromTheGalleryAdded() throws Exception {
		prefs().edit().putInt("count_down", 0).commit();
		// the device has its SD card
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		RunActivity run = launch(RunActivity.class, new Intent(RuntimeEnvironment.getApplication(), RunActivity.class));
		gpsLock();
		tap(run, R.id.txt_run_start);
		for (int i = 1; i < 4; i++) {
			fix(39.9 + i * 0.0002, 116.4);
		}
		unlock(run);
		tap(run, R.id.btn_run_camera);
		Intent camera = shadowOf(run).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// the camera app writes the picture where it was asked to
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		jpeg(photo);
		shadowOf(run).receiveResult(camera, Activity.RESULT_OK, new Intent());
		File index = new File(ConstValue.RUN_CACHE_PATH + "/images/" + run.routeId);
		assertEquals(photo.getAbsolutePath(), Files.readAllLines(index.toPath()).get(0));

		waitFor(() -> run.totalLength > 40);
		tap(run, R.id.rl_run_save);
		GBZYRunningSaveActivity save = launch(GBZYRunningSaveActivity.class, nextStarted());
		waitFor(() -> text(save, R.id.picNumberTextView).equals("(1张)"));
		((ViewGroup) save.findViewById(R.id.tabScrollLayout)).getChildAt(0).performClick();
		Intent pictures = shadowOf(save).getNextStartedActivityForResult().intent;
		activityGroupPages();
		PictureGroupActivity group = launch(PictureGroupActivity.class, pictures);
		assertEquals("1/1", text(group, R.id.titleTextView));
		tap(group, R.id.deletePicButton);
		assertEquals("0/0", text(group, R.id.titleTextView));
		assertEquals(0, Files.readAllLines(index.toPath()).size());
		tap(group, R.id.backImageView);
		shadowOf(save).receiveResult(pictures, shadowOf(group).getResultCode(), null);
		assertEquals("(0张)", text(save, R.id.picNumberTextView));

		galleryPhoto = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg");
		jpeg(galleryPhoto);
		tap(save, R.id.addPicButton);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = shadowOf(save).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		shadowOf(save).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertEquals("(1张)", text(save, R.id.picNumberTextView));
		assertEquals(galleryPhoto.getAbsolutePath(), Files.readAllLines(index.toPath()).get(0));
	}
}
