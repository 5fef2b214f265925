package com.neusoft.gbzyapp.activity.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.neusoft.app.ui.wheel.WheelView;
import com.neusoft.gbzyapp.activity.login.AccountTest;
import com.neusoft.gbzyapp.activity.login.GBZYLoginActivity;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.ui.SlipButton;
import com.neusoft.smxk.app.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import support.AppTest;

import static com.neusoft.smxk.app.activity.settings.SmxkSettingsActivityTest.hand;
import static com.neusoft.smxk.app.activity.settings.SmxkSettingsActivityTest.openFor;
import static com.neusoft.smxk.app.activity.settings.SmxkSettingsActivityTest.prefs;
import static com.neusoft.smxk.app.activity.settings.SmxkSettingsActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GBZYSettingActivityTest extends AppTest {

	private long user;

	@Before
	public void logIn() {
		server();
		GBZYApplication.getInstance().closeRecordDb();
		user = AccountTest.register(AccountTest.newPhone(), "跑者", "abc_123");
	}

	/** Opens the settings once the profile has come from the server. */
	private static GBZYSettingActivity openSettings(String nick) {
		GBZYSettingActivity s = open(GBZYSettingActivity.class);
		waitFor(() -> nick.equals(text(s, R.id.setting_name)));
		return s;
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void pushOffAndANewTimeAreSentWhenLeaving() {
		GBZYSettingActivity s = openSettings("跑者");
		tap(s, R.id.setting_msgpush);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(s.getString(R.string.jpush_stop_tip), text(ask.getWindow().getDecorView(), R.id.dialogContentTextView));
		assertTrue(ask.findViewById(R.id.confirmBtn).performClick());
		View time = s.findViewById(R.id.setting_msgpush_time);
		assertTrue(time.findViewById(R.id.setting_userinfo_tip).performClick());
		((WheelView) time.findViewById(R.id.wheelview_1)).setCurrentItem(7);
		assertEquals("07:00", text(time, R.id.setting_item_tip));
		s.onBackPressed();
		waitFor(s::isFinishing);
		assertEquals("推送时间设置成功!", toast());

		prefs().clear();
		prefs().put("user_id", user).commit();
		GBZYSettingActivity again = open(GBZYSettingActivity.class);
		View shown = again.findViewById(R.id.setting_msgpush_time);
		waitFor(() -> "07:00".equals(text(shown, R.id.setting_item_tip)));
		assertFalse(prefs().getBoolean("pushMsgStatus", true));
	}

	@Test
	public void privacyChoicesReturnToTheSettingsAndLeavingUnchangedSendsNothing() {
		GBZYSettingActivity s = openSettings("跑者");
		tap(s, R.id.setting_privacy);
		Intent first = nextStarted();
		assertEquals("0100", first.getStringExtra("public_content"));
		GBZYSettingPrivacyActivity privacy = openFor(s, first, GBZYSettingPrivacyActivity.class);
		privacy.onBackPressed();
		assertTrue(privacy.isFinishing());

		privacy = openFor(s, first, GBZYSettingPrivacyActivity.class);
		tap(privacy, R.id.layout_1);
		SlipButton speed = (SlipButton) privacy.findViewById(R.id.splitbutton_2);
		speed.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		speed.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		privacy.onBackPressed();
		GBZYSettingPrivacyActivity done = privacy;
		waitFor(done::isFinishing);
		assertEquals("隐私设置成功", toast());
		hand(s, first, privacy);
		assertEquals("自己", text(s.findViewById(R.id.setting_privacy), R.id.item_tip));

		tap(s, R.id.setting_privacy);
		Intent second = nextStarted();
		assertEquals(0, second.getIntExtra("public_object", -1));
		assertEquals("0000", second.getStringExtra("public_content"));
	}

	@Test
	public void theLocalRunOptionsAreStored() {
		GBZYSettingActivity s = openSettings("跑者");
		tap(s, R.id.setting_map);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("卫星", text(s.findViewById(R.id.setting_map), R.id.item_tip));
		tap(s, R.id.setting_countdown);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("30s", text(s.findViewById(R.id.setting_countdown), R.id.item_tip));
		tap(s, R.id.setting_startrun);
		tap(s, R.id.setting_recordStep);
		assertEquals(1, prefs().getInt("map_type", 0));
		assertEquals(2, prefs().getInt("count_down", 1));
		assertTrue(prefs().getBoolean("direct_run", false));
		assertFalse(prefs().getBoolean("recordStep", true));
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
		assertEquals("demo_account", clip.getPrimaryClip().getItemAt(0).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.trueBtn).performClick();
		assertEquals("您未安装微信", toast());
		for (int row : new int[] { R.id.setting_notification, R.id.setting_share, R.id.setting_top }) {
			tap(s, row);
			open(nextStarted());
		}
		tap(s, R.id.setting_angeltop);
		GBZYSettingAngleRankActivity angels = open(nextStarted());
		ListView list = (ListView) angels.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void logOutClearsTheUserAndOpensLogin() {
		GBZYSettingActivity s = openSettings("跑者");
		tap(s, R.id.setting_loginout);
		assertTrue(s.isFinishing());
		assertEquals(GBZYLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(0, GBZYApplication.getInstance().getUserId_2());
		assertFalse(prefs().getBoolean("first", true));
		assertNull(nextStarted());
	}
}
