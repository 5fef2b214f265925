/*
 * Drives the running-group detail screen against the server. A group of three with a reminder is
 * made, and the screen is reached from the group list and then the group page. Each edit is
 * checked both on screen and through getGroupInfo.do. openDetail hands back the start intent
 * through a one-slot array, so returnTo can later give the detail screen's result to the group
 * page. The plain back is checked before the quit, because quitting finishes the group page.
 */
package com.neusoft.gbzyapp.activity.RunningTogether;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.gbzyapp.SocialTest;
import com.neusoft.smxk.app.R;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import support.DeviceProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GroupDetailTest extends SocialTest {

	/** Taps the picture of a tile of the members' grid: a member, the add tile or the minus tile. */
	private static void tile(GridView grid, int position, int view) {
		// Asking the adapter for the tile with no view to reuse avoids depending on laid-out
		// children; performClick is false when no listener is set, which fails the assert.
		assertTrue(grid.getAdapter().getView(position, null, grid).findViewById(view).performClick());
		idle(0);
	}

	private static String members(long groupId) throws Exception {
		JSONArray m = call("/DEyes/getGroupInfo.do?groupId=" + groupId).getJSONArray("members");
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < m.length(); i++) {
			// Ids are joined in the server's order with commas and no trailing separator; an empty
			// member list gives "".
			s.append(i == 0 ? "" : ",").append(m.getJSONObject(i).getString("memberId"));
		}
		return s.toString();
	}

	private static RunningTogetherDetailActivity openDetail(GeFriendsGroupActivity group, Intent[] started) {
		tap(group, R.id.icon_yp_settingImageView);
		// The caller needs this intent later for returnTo, and the method can return only the
		// activity.
		started[0] = nextStarted();
		RunningTogetherDetailActivity detail = open(started[0]);
		GridView grid = (GridView) detail.findViewById(R.id.headGridView);
		// Waiting for an adapter keeps the count checks from running on an empty grid.
		waitFor(() -> grid.getAdapter() != null);
		return detail;
	}

	@Test
	public void theDetailRenamesChangesPictureAndMembersAndQuits() throws Exception {
		long me = account("我");
		long an = account("安妮");
		long bob = account("bob");
		long cy = account("陈宇");
		befriend(me, cy);
		long groupId = call("/DEyes/createGroupV2.do?userId=" + me + "&groupName="
				+ URLEncoder.encode("晨跑团", "UTF-8") + "&inviteIds=" + an + "," + bob + "&alertTime=0630").getLong("groupId");
		signIn(me, "我");
		// Set before any screen opens, so every screen below already sees mounted storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DeviceProvider.install();

		GeFriendsListActivity groups = open(GeFriendsListActivity.class);
		ListView list = (ListView) groups.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		list.performItemClick(null, 0, 0);
		Intent groupIntent = nextStarted();
		GeFriendsGroupActivity group = open(groupIntent);

		Intent[] started = new Intent[1];
		RunningTogetherDetailActivity detail = openDetail(group, started);
		GridView grid = (GridView) detail.findViewById(R.id.headGridView);
		// Three members and two tiles: positions 0 to 2 are me, an and bob, 3 is the add tile and
		// 4 the minus tile.
		assertEquals(5, grid.getAdapter().getCount());
		assertEquals("06:30", ((TextView) detail.findViewById(R.id.alertTimeTextView)).getText().toString());
		((EditText) detail.findViewById(R.id.nameEditText)).setText("夜跑团");
		// The minus tile is tapped before removeImageView on position 2, which is bob; the count
		// then falls to 4 and the add tile moves to position 2.
		tile(grid, 4, R.id.senderImg);
		tile(grid, 2, R.id.removeImageView);
		assertEquals(4, grid.getAdapter().getCount());
		tile(grid, 2, R.id.senderImg);
		Intent pickIntent = nextStarted();
		ChoiceFriendsActivity pick = open(pickIntent);
		ListView friends = (ListView) pick.findViewById(R.id.list);
		waitFor(() -> friends.getAdapter() != null);
		// cy is the only friend of me, so row 0 adds cy and the grid returns to 5 tiles.
		friends.performItemClick(null, 0, 0);
		tap(pick, R.id.completeAddGeFriendsImageView);
		returnTo(detail, pickIntent, pick);
		assertEquals(5, grid.getAdapter().getCount());

		tap(detail, R.id.choiceHeadLayout);
		// Item 0 of the head dialog starts one screen that is answered with no data, then a second
		// that is answered with a 77 by 77 bitmap under "data"; the upload is checked later with
		// image.do, resType=5.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		answer(detail, nextStarted(), null);
		answer(detail, nextStarted(), new Intent().putExtra("data", Bitmap.createBitmap(77, 77, Bitmap.Config.ARGB_8888)));

		tap(detail, R.id.completeAddGeFriendsImageView);
		waitFor(detail::isFinishing);
		returnTo(group, started[0], detail);
		assertEquals("夜跑团", ((TextView) group.findViewById(R.id.titleTextView)).getText().toString());
		assertEquals(me + "," + an + "," + cy, members(groupId));
		JSONObject info = call("/DEyes/getGroupInfo.do?groupId=" + groupId);
		assertEquals("夜跑团", info.getString("groupName"));
		// The save sends the name, picture and members, but the alert time set at creation must
		// survive it.
		assertEquals("the reminder is kept", "0630", info.getString("alertTime"));
		assertTrue(fetch("/DEyes/image.do?resType=5&resId=" + groupId) != null);

		// a plain back leaves the group page open
		detail = openDetail(group, started);
		detail.onBackPressed();
		returnTo(group, started[0], detail);
		assertFalse(group.isFinishing());

		detail = openDetail(group, started);
		// Quitting finishes the detail screen and the group page and removes me, so the list of my
		// groups ends up empty.
		tap(detail, R.id.quitGroupButton);
		waitFor(detail::isFinishing);
		returnTo(group, started[0], detail);
		assertTrue(group.isFinishing());
		assertEquals(an + "," + cy, members(groupId));
		returnTo(groups, groupIntent, group);
		waitFor(() -> groups.findViewById(R.id.gefriends_empty_bg_ImageView).getVisibility() == View.VISIBLE);
		assertEquals(0, list.getAdapter().getCount());
	}
}
