/*
 * Builds a running group through the screens and checks the result on the server. Three accounts
 * and two friendships are made, and the signed-in user opens the empty group list, names a group
 * and takes a picture through camera and crop intents answered by the test. The user then picks
 * both friends and saves. The list shows one group, and the server reports three members and a
 * JPEG picture. The second test covers a device without an SD card.
 */
package com.neusoft.gbzyapp.activity.RunningTogether;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.gbzyapp.SocialTest;
import com.neusoft.smxk.app.R;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import support.DeviceProvider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CreateGroupTest extends SocialTest {

	@Test
	public void aGroupWithANamePictureAndTwoFriendsIsCreatedAndListed() throws Exception {
		long me = account("我");
		long an = account("安妮");
		long bob = account("bob");
		befriend(me, an);
		befriend(me, bob);
		signIn(me, "我");
		// Mounted here; the second test leaves it unset and gives space only in the data
		// directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DeviceProvider.install();

		GeFriendsListActivity groups = open(GeFriendsListActivity.class);
		waitFor(() -> groups.findViewById(R.id.gefriends_empty_bg_ImageView).getVisibility() == View.VISIBLE);
		tap(groups, R.id.addGeFriendsImageView);
		Intent addIntent = nextStarted();
		AddGeFriendsActivity add = open(addIntent);
		((EditText) add.findViewById(R.id.nameTextView)).setText("晨跑团");

		tap(add, R.id.choiceHeadLayout);
		AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's first item starts the camera, as the next intent shows.
		shadowOf(choice).clickOnItem(0);
		Intent camera = nextStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A capture answered with no data is enough for the screen to start the crop.
		answer(add, camera, null);
		Intent crop = nextStarted();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The cropped 77 by 77 bitmap comes back in the data extra and becomes the group picture
		// sent on save.
		answer(add, crop, new Intent().putExtra("data", Bitmap.createBitmap(77, 77, Bitmap.Config.ARGB_8888)));

		tap(add, R.id.choiceLayout);
		Intent pickIntent = nextStarted();
		ChoiceFriendsActivity pick = open(pickIntent);
		ListView friends = (ListView) pick.findViewById(R.id.list);
		waitFor(() -> friends.getAdapter() != null);
		friends.performItemClick(null, 0, 0);
		friends.performItemClick(null, 1, 1);
		tap(pick, R.id.completeAddGeFriendsImageView);
		returnTo(add, pickIntent, pick);
		// Both friends picked give the count of two shown after returning.
		assertEquals("2人", ((TextView) add.findViewById(R.id.numberTextView)).getText().toString());

		tap(add, R.id.completeAddGeFriendsImageView);
		waitFor(add::isFinishing);
		// The add screen's result goes back to the list, which then reloads to one row.
		returnTo(groups, addIntent, add);
		ListView list = (ListView) groups.findViewById(R.id.list);
		waitShown(() -> list.getAdapter() != null && list.getChildCount() == 1);
		assertEquals("晨跑团", ((TextView) list.getChildAt(0).findViewById(R.id.nameTextView)).getText().toString());

		// Read from bob's side, so the group must have been shared with a chosen friend.
		JSONObject group = call("/DEyes/getMyGroup.do?userId=" + bob).getJSONArray("list").getJSONObject(0);
		assertEquals("晨跑团", group.getString("groupName"));
		// Three members: the creator and the two friends picked.
		assertEquals("3", group.getString("memberNum"));
		byte[] picture = fetch("/DEyes/image.do?resType=5&resId=" + group.getString("groupId"));
		// A JPEG file starts with the byte 0xff.
		assertEquals("the cropped JPEG", (byte) 0xff, picture[0]);
	}

	@Test
	public void withoutAnSdCardTheCameraWritesItsPhotoIntoTheAppsStorage() throws Exception {
		signIn(account("我"), "我");
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000); // 400 MB free
		DeviceProvider.install();
		AddGeFriendsActivity add = open(AddGeFriendsActivity.class);
		tap(add, R.id.choiceHeadLayout);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = nextStarted();
		// The output file named in the camera intent; the crop must then be started on this same
		// file.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Files.write(photo.toPath(), new byte[] { (byte) 0xff, (byte) 0xd8 }); // as the camera app does
		answer(add, camera, null);
		assertEquals(Uri.fromFile(photo), nextStarted().getData());
	}
}
