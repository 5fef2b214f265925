/*
 * Checks the personal page against the server at ConstValue.SERVER. Runs, a head picture and a
 * friendship are set up by direct HTTP requests, and then the page's totals, ranks, friend list
 * and head image are read. ask sends a request and fails unless the answer is 200. deyes builds a
 * DEyes URL ending in "?" so that parameters can follow. personal builds the page's intent.
 */
package com.neusoft.gbzyapp.activity.personalInfor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ListView;

import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.smxk.app.R;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import support.AppTest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PersonalActivityTest extends AppTest {

	/** Asks the server, as another app would, and checks that it answered. */
	private static void ask(String url, byte[] photo) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// With a photo the request becomes a multipart POST with one part named photo and the
		// boundary b; without one it stays a plain GET.
		if (photo != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
			try (OutputStream o = c.getOutputStream()) {
				o.write(("--b\r\nContent-Disposition: form-data; name=\"photo\"; filename=\"h.png\"\r\n"
						+ "Content-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				o.write(photo);
				o.write("\r\n--b--\r\n".getBytes(StandardCharsets.UTF_8));
			}
		}
		assertEquals(200, c.getResponseCode());
		c.getInputStream().readAllBytes();
	}

	private static String deyes(String name) {
		return ConstValue.SERVER + "/DEyes/" + name + ".do?";
	}

	private static Intent personal(String nick, long user, String imageId) {
		return new Intent(RuntimeEnvironment.getApplication(), PersonalActivity.class).putExtra("userName", nick)
				.putExtra("userId", user).putExtra("imageId", imageId);
	}

	@Test
	public void myPageShowsMyRunTotals() throws IOException {
		long me = register(newPhone(), "跑者", "abc_123");
		// routeId me*100+1 gives each user a route id of its own. 5000 m in 1500 s makes 5.00 km
		// at 300 s a km, shown as 05'00''.
		ask(deyes("currentRouteEnd") + "routeId=" + (me * 100 + 1) + "&memberId=" + me
				+ "&startTime=20240501070000&stopTime=20240501072500&length=5000&timeSpan=1500&valid=1", null);

		PersonalActivity page = open(personal("跑者", me, ConstValue.getInstances().IMAGE_URL));
		// the totals come with the page's second answer; the first (on resume) has the distance alone
		waitFor(() -> "5.00".equals(text(page, R.id.meanDistanceNumberTextView)));
		assertEquals("跑者", text(page, R.id.titleTextView));
		assertEquals("5.00", text(page, R.id.runDistanceTextView));
		assertEquals("05'00'' /Km", text(page, R.id.meanSpeedNumberTextView));
		assertEquals("50", text(page, R.id.down_percent_value));
		// then the ranks: the only runner is first in total distance
		waitFor(() -> "5.0Km".equals(text(page, R.id.largest_total_mileage_Distance_TextView)));
		assertEquals("1", text(page, R.id.largest_total_mileage_Number_TextView));

		tap(page, R.id.history_events_Layout);
		Intent history = nextStarted();
		assertEquals(HistoryEventListActivity.class.getName(), history.getComponent().getClassName());
		assertEquals(me, history.getLongExtra("userId", 0));
	}

	@Test
	public void timeWithoutDistanceShowsAZeroPace() throws IOException {
		long me = register(newPhone(), "跑者", "abc_123");
		// 0 m over 300 s: the page shows a pace of 0'00'' and a distance of 0.00 rather than a
		// time per zero kilometres.
		ask(deyes("currentRouteEnd") + "routeId=" + (me * 100 + 1) + "&memberId=" + me
				+ "&startTime=20240501070000&stopTime=20240501070500&length=0&timeSpan=300&valid=1", null);

		PersonalActivity page = open(personal("跑者", me, ConstValue.getInstances().IMAGE_URL));
		waitFor(() -> "0'00'' /Km".equals(text(page, R.id.meanSpeedNumberTextView)));
		assertEquals("0.00", text(page, R.id.meanDistanceNumberTextView));
	}

	@Test
	public void aUsersFriendListOpensTheFriendsPageWithTheFriendsHead() throws IOException {
		long friend = register(newPhone(), "小刚", "abc_123");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// A 40 by 40 PNG is uploaded with resType=0 as the friend's head, so the friend's page has
		// a picture to load.
		ask(ConstValue.getInstances().UPLOAD_IMG + "resId=" + friend + "&resType=0&format=0", png.toByteArray());
		long me = register(newPhone(), "跑者", "abc_123");
		ask(deyes("addFriends") + "userId=" + me + "&friendId=" + friend + "&fromType=0&fromId=0", null);
		// The friend approves the request with flag 2, after which my friend list has the one row
		// checked below.
		ask(deyes("approveFriends") + "userId=" + friend + "&friendId=" + me + "&flag=2", null);

		PersonalActivity mine = open(personal("跑者", me, ConstValue.getInstances().IMAGE_URL));
		tap(mine, R.id.friendsLayout);
		PersonFriendsContactsActivity friends = open(nextStarted());
		ListView list = (ListView) friends.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		shadowOf(list).performItemClick(0);
		Intent page = nextStarted();
		assertEquals(friend, page.getLongExtra("userId", 0));
		PersonalActivity his = open(page);
		assertEquals("小刚", text(his, R.id.titleTextView));
		ImageView head = (ImageView) his.findViewById(R.id.headImageView);
		// The head counts as shown once the image loader has set a RoundedDrawable, the drawable
		// that RoundedBitmapDisplayer makes.
		waitFor(() -> head.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
	}
}
