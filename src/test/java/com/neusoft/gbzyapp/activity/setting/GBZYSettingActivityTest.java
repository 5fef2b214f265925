/*
 * Exercises the settings screen and the screens it opens, for a freshly registered user. It covers
 * the push switch and push time, the privacy choices, the local run options, the contact and
 * ranking screens, profile editing with wheels and the head photo, and logging out. Server-backed
 * values are often checked twice: once when the screen is left and again after a reopen that
 * reloads them from the server. Child screen results are carried back with openFor and returnTo,
 * and wheel pickers are read with shown and moved with drag.
 */
package com.neusoft.gbzyapp.activity.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.app.ui.wheel.WheelView;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.activity.login.GBZYLoginActivity;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.ui.SlipButton;
import com.neusoft.smxk.app.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import support.AppTest;
import support.DeviceProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GBZYSettingActivityTest extends AppTest {

	/**
	 * Id of the account registered before each test; tests use it to restore the login and to
	 * build server URLs.
	 */
	private long user;

	@Before
	public void logIn() {
		// Registering with a new phone each time gives every test a fresh account named 跑者, the
		// name openSettings waits for.
		user = register(newPhone(), "跑者", "abc_123");
	}

	/** Opens the settings once the profile has come from the server. */
	private static GBZYSettingActivity openSettings(String nick) {
		GBZYSettingActivity s = open(GBZYSettingActivity.class);
		// Waiting for the nickname means later reads see the profile from the server rather than
		// default values.
		waitFor(() -> nick.equals(text(s, R.id.setting_name)));
		return s;
	}

	@Test
	public void pushOffAndANewTimeAreSentWhenLeaving() {
		GBZYSettingActivity s = openSettings("跑者");
		tap(s, R.id.setting_msgpush);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(s.getString(R.string.jpush_stop_tip), text(ask.getWindow().getDecorView(), R.id.dialogContentTextView));
		// Confirming turns push off; performClick returns true only when the button had a click
		// listener to call.
		assertTrue(ask.findViewById(R.id.confirmBtn).performClick());
		View time = s.findViewById(R.id.setting_msgpush_time);
		assertTrue(time.findViewById(R.id.setting_userinfo_tip).performClick());
		((WheelView) time.findViewById(R.id.wheelview_1)).setCurrentItem(7);
		assertEquals("07:00", text(time, R.id.setting_item_tip));
		s.onBackPressed();
		waitFor(s::isFinishing);
		assertEquals("推送时间设置成功!", toast());

		// Clearing every preference except the user id makes the reopened screen take the push
		// time from the server.
		prefs().clear();
		prefs().put("user_id", user).commit();
		GBZYSettingActivity again = open(GBZYSettingActivity.class);
		View shown = again.findViewById(R.id.setting_msgpush_time);
		waitFor(() -> "07:00".equals(text(shown, R.id.setting_item_tip)));
		// The push flag reads false after the reload; the true passed here is only the fallback.
		assertFalse(prefs().getBoolean("pushMsgStatus", true));
	}

	@Test
	public void privacyChoicesReturnToTheSettingsAndLeavingUnchangedSendsNothing() {
		GBZYSettingActivity s = openSettings("跑者");
		tap(s, R.id.setting_privacy);
		Intent first = nextStarted();
		// public_content is a four-character bit string, and the fresh account starts with 0100.
		assertEquals("0100", first.getStringExtra("public_content"));
		GBZYSettingPrivacyActivity privacy = openFor(s, first, GBZYSettingPrivacyActivity.class);
		privacy.onBackPressed();
		assertTrue(privacy.isFinishing());

		privacy = openFor(s, first, GBZYSettingPrivacyActivity.class);
		// layout_1 chooses the first audience, which the settings later show as 自己 and pass on as
		// public_object 0.
		tap(privacy, R.id.layout_1);
		SlipButton speed = (SlipButton) privacy.findViewById(R.id.splitbutton_2);
		// A down and an up at one point toggle the second switch, which clears its bit and leaves
		// 0000.
		speed.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		speed.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		privacy.onBackPressed();
		GBZYSettingPrivacyActivity done = privacy;
		waitFor(done::isFinishing);
		assertEquals("隐私设置成功", toast());
		// Carries the privacy screen's result back to the settings, so their row shows the new
		// audience.
		returnTo(s, first, privacy);
		assertEquals("自己", text(s.findViewById(R.id.setting_privacy), R.id.item_tip));

		tap(s, R.id.setting_privacy);
		Intent second = nextStarted();
		assertEquals(0, second.getIntExtra("public_object", -1));
		assertEquals("0000", second.getStringExtra("public_content"));

		// flags that another phone saved with the highest of the four bits set
		call(ConstValue.getInstances().SETTING_UPLOAD_PERSON_PRIVACY_URL + "uId=" + user + "&publicObject=1&publicContent=8");
		GBZYSettingActivity again = openSettings("跑者");
		tap(again, R.id.setting_privacy);
		assertEquals("1000", nextStarted().getStringExtra("public_content"));
	}

	@Test
	public void theLocalRunOptionsAreStored() {
		GBZYSettingActivity s = openSettings("跑者");
		tap(s, R.id.setting_map);
		// Item 1 of the map dialog stores map_type 1, shown as 卫星.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("卫星", text(s.findViewById(R.id.setting_map), R.id.item_tip));
		tap(s, R.id.setting_countdown);
		// Item 2 of the countdown dialog stores count_down 2, shown as 30s.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("30s", text(s.findViewById(R.id.setting_countdown), R.id.item_tip));
		tap(s, R.id.setting_startrun);
		tap(s, R.id.setting_recordStep);
		// Each fallback differs from the expected value, so every assertion checks a value that
		// was actually stored.
		assertEquals(1, prefs().getInt("map_type", 0));
		assertEquals(2, prefs().getInt("count_down", 1));
		assertTrue(prefs().getBoolean("direct_run", false));
		assertFalse(prefs().getBoolean("recordStep", true));
		// Turning step recording off also stops RecordStepService.
		Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertTrue(stopped.getComponent().getClassName().endsWith("RecordStepService"));
	}

	@Test
	public void theContactNoticeShareTopAndAngelScreensOpen() {
		GBZYSettingActivity s = openSettings("跑者");
		tap(s, R.id.setting_service);
		GBZYSettingContactServiceActivity contact = open(nextStarted());
		tap(contact, R.id.weixinLayout);
		ClipboardManager clip = (ClipboardManager) contact.getSystemService(Context.CLIPBOARD_SERVICE);
		// Tapping the WeChat row copies the service account to the clipboard and opens a dialog.
		assertEquals("demo_account", clip.getPrimaryClip().getItemAt(0).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.trueBtn).performClick();
		// Confirming the dialog leads to the not-installed toast, since the test device lacks
		// WeChat.
		assertEquals("您未安装微信", toast());
		for (int row : new int[] { R.id.setting_notification, R.id.setting_share, R.id.setting_top }) {
			tap(s, row);
			// Each of the three rows must start a screen that then opens without error.
			open(nextStarted());
		}
		tap(s, R.id.setting_angeltop);
		GBZYSettingAngleRankActivity angels = open(nextStarted());
		ListView list = (ListView) angels.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		// The angel ranking lists three entries from the server.
		assertEquals(3, list.getAdapter().getCount());
	}

	private static void openRow(Activity a, int row) {
		// Opens a profile row's wheel picker, then lets 100 ms of the looper pass so the wheel can
		// lay out.
		assertTrue(a.findViewById(row).findViewById(R.id.setting_userinfo_tip).performClick());
		idle(100);
	}

	private static WheelView wheel(Activity a, int row, int wheel) {
		return (WheelView) a.findViewById(row).findViewById(wheel);
	}

	/** The current item's text; a wheel's children are its items from three before the current one. */
	private static String shown(WheelView w) {
		// For example, current item 5 gives first 2, so child 3 is the current item; near the top,
		// current item 1 gives first 0 and child 1.
		int first = Math.max(0, w.getCurrentItem() - 3);
		return ((TextView) w.getChildAt(w.getCurrentItem() - first)).getText().toString();
	}

	/** Drags a wheel slowly up by the given number of items and lets it settle. */
	private static void drag(WheelView w, int items) {
		int y = w.getHeight() / 2;
		// The target point is the wheel's middle moved up by that many items, using the first
		// child's height as the item height.
		int to = y - items * w.getChildAt(0).getHeight();
		w.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		// The move and the release are stamped 1000 ms apart, which makes the drag slow.
		w.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, 10, to, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 10, to, 0));
		idle(1000);
	}

	@Test
	public void editTheProfileWithTheCityWheelsFromTheCityDatabase() {
		GBZYSettingActivity s = openSettings("跑者");
		tap(s, R.id.setting_header);
		Intent edit = nextStarted();
		GBZYSettingUserInfoActivity info = openFor(s, edit, GBZYSettingUserInfoActivity.class);
		tap(info, R.id.setting_nickName_TextView);
		type(info, R.id.edt_setting_nickName, "新名字");
		openRow(info, R.id.setting_userinfo_height);
		// Height item 120 is stored as 175, as the later hightNo and 175厘米 checks show.
		wheel(info, R.id.setting_userinfo_height, R.id.wheelview_1).setCurrentItem(120);
		openRow(info, R.id.setting_userinfo_gender);
		// Gender item 1 is shown later as 女.
		wheel(info, R.id.setting_userinfo_gender, R.id.wheelview_1).setCurrentItem(1);
		openRow(info, R.id.setting_userinfo_city);
		// Dragging the province wheel by two items lands on 辽宁省 and its first city, 沈阳市.
		drag(wheel(info, R.id.setting_userinfo_city, R.id.wheelview_1), 2);
		assertEquals("辽宁省 沈阳市", text(info.findViewById(R.id.setting_userinfo_city), R.id.setting_item_tip));
		// Item 1 of the city wheel, 大连市, replaces 沈阳市.
		wheel(info, R.id.setting_userinfo_city, R.id.wheelview_2).setCurrentItem(1);
		info.onBackPressed();
		waitFor(info::isFinishing);
		assertEquals("修改成功", toast());
		returnTo(s, edit, info);
		// The new city reaches the settings through the returned result, before any reload.
		assertEquals("辽宁省 大连市", text(s, R.id.setting_position));
		assertEquals(175, prefs().getInt("hightNo", 0));

		// Waiting for the new nickname shows that the profile change reached the server.
		GBZYSettingActivity again = openSettings("新名字");
		assertEquals("辽宁省 大连市", text(again, R.id.setting_position));
		assertTrue(text(again, R.id.setting_school).startsWith("女  175厘米"));

		tap(again, R.id.setting_header);
		GBZYSettingUserInfoActivity reopened = openFor(again, nextStarted(), GBZYSettingUserInfoActivity.class);
		openRow(reopened, R.id.setting_userinfo_city);
		WheelView cities = wheel(reopened, R.id.setting_userinfo_city, R.id.wheelview_2);
		// The reopened city wheel starts on the saved city, which it finds again in the city
		// database.
		assertEquals("大连市", shown(cities));
	}

	@Test
	public void anAlbumPictureBecomesTheHeadPhoto() throws Exception {
		DeviceProvider.install();
		// A 120×120 PNG in the app's files, which the test provider serves to the picker.
		File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "me.png");
		try (FileOutputStream f = new FileOutputStream(picture)) {
			Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, f);
		}
		GBZYSettingActivity s = openSettings("跑者");
		tap(s, R.id.setting_header);
		Intent edit = nextStarted();
		GBZYSettingUserInfoActivity info = openFor(s, edit, GBZYSettingUserInfoActivity.class);
		tap(info, R.id.headImageView);
		// Item 1 of the head-photo dialog is the album choice.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent album = nextStarted();
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		answer(info, album, new Intent().setData(DeviceProvider.picked(picture)));
		waitFor(() -> "头像修改成功".equals(toast()));
		info.onBackPressed();
		// The profile screen finishes with result code 3.
		assertEquals(3, shadowOf(info).getResultCode());

		HttpURLConnection c = (HttpURLConnection) new URL(ConstValue.getInstances().IMAGE_URL + user).openConnection();
		assertEquals(200, c.getResponseCode());
		// The server returns the photo with the same byte count as the file, so its size is
		// unchanged by the upload.
		assertEquals(picture.length(), c.getInputStream().readAllBytes().length);
	}

	@Test
	public void logOutClearsTheUserAndOpensLogin() {
		GBZYSettingActivity s = openSettings("跑者");
		tap(s, R.id.setting_loginout);
		assertTrue(s.isFinishing());
		assertEquals(GBZYLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		// The application's user id drops to 0 on logout.
		assertEquals(0, GBZYApplication.getInstance().getUserId_2());
		assertFalse(prefs().getBoolean("first", true));
		// Login is the only screen started; no second activity follows it.
		assertNull(nextStarted());
	}
}
