/*
 * Takes a photo during a run and checks that it lands in the route's image index. Then, on the
 * save screen, it deletes that photo through the picture group screen and adds one from the
 * gallery instead. The index file under the run cache is named by routeId and holds one absolute
 * photo path per line; each step is checked against it. Camera and gallery replies are fed back as
 * activity results.
 */
package com.neusoft.gbzyapp.activity.run;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.ui.activity.run.RunActivity;
import com.neusoft.smxk.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import support.DeviceProvider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PhotoTest extends RunTest {

	/**
	 * Writes a small 40×30 JPEG so the screens have a real image file to decode.
	 */
	private static void jpeg(File file) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	@Test
	public void aPhotoTakenDuringARunIsShownWithItAndCanBeDeletedAndOneFromTheGalleryAdded() throws Exception {
		prefs().put("count_down", 0).commit();
		// the device has its SD card
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DeviceProvider.install();
		RunActivity run = launch(RunActivity.class, new Intent(RuntimeEnvironment.getApplication(), RunActivity.class));
		gpsLock();
		tap(run, R.id.txt_run_start);
		// Three run fixes from 39.9002 to 39.9006 give two 0.0002° steps, about 44.5 m. That is
		// enough for the later wait on totalLength above 40.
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
		// The camera reply is an empty intent, so the only path the screen can record is the
		// output file it asked for, which the index's first line must equal.
		answer(run, camera, new Intent());
		File index = new File(ConstValue.RUN_CACHE_PATH + "/images/" + run.routeId);
		assertEquals(photo.getAbsolutePath(), Files.readAllLines(index.toPath()).get(0));

		waitFor(() -> run.totalLength > 40);
		tap(run, R.id.rl_run_save);
		GBZYRunningSaveActivity save = launch(GBZYRunningSaveActivity.class, nextStarted());
		// The count label reads (1张), one picture, once the save screen has loaded the index.
		waitFor(() -> text(save, R.id.picNumberTextView).equals("(1张)"));
		((ViewGroup) save.findViewById(R.id.tabScrollLayout)).getChildAt(0).performClick();
		Intent pictures = shadowOf(save).getNextStartedActivityForResult().intent;
		PictureGroupActivity group = launch(PictureGroupActivity.class, pictures);
		assertEquals("1/1", text(group, R.id.titleTextView));
		// Deleting the only picture sets the title to 0/0 and also empties the index file.
		tap(group, R.id.deletePicButton);
		assertEquals("0/0", text(group, R.id.titleTextView));
		assertEquals(0, Files.readAllLines(index.toPath()).size());
		tap(group, R.id.backImageView);
		// Carries the group screen's result back to the save screen, whose count then drops to
		// zero.
		returnTo(save, pictures, group);
		assertEquals("(0张)", text(save, R.id.picNumberTextView));

		File galleryPhoto = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg");
		jpeg(galleryPhoto);
		tap(save, R.id.addPicButton);
		// Item 1 of the add-picture dialog is the gallery choice, which is answered with a URI
		// from the test provider.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = shadowOf(save).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		answer(save, gallery, new Intent().setData(DeviceProvider.picked(galleryPhoto)));
		assertEquals("(1张)", text(save, R.id.picNumberTextView));
		assertEquals(galleryPhoto.getAbsolutePath(), Files.readAllLines(index.toPath()).get(0));
	}
}
