/*
 * Drives the settings screen and its profile editor under Robolectric. Each test first seeds one
 * of three things: the shared preferences, the record database, or an account registered on the
 * server. It then opens the screen, clicks rows or turns wheels, and asserts on the shown texts,
 * toasts, started intents and stored preferences. A child screen is built from the intent the
 * settings screen started and then handed back with returnTo. That means nextStarted, openFor,
 * acting on the child and returnTo must come in that order. The three static helpers find a
 * settings row by id and work on the tip text, clickable tip or wheel inside it.
 */
package com.neusoft.smxk.app.activity.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.neusoft.app.ui.wheel.WheelView;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.activity.login.GBZYLoginActivity;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.db.GBZYRecordDBManager;
import com.neusoft.gbzyapp.entity.RecordEntity;
import com.neusoft.gbzyapp.ui.activity.run.RunSettingActivity;
import com.neusoft.smxk.app.R;
import com.neusoft.smxk.app.view.SmxkDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import support.AppTest;
import support.DeviceProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SmxkSettingsActivityTest extends AppTest {

	/** The value that a settings row shows. */
	static String value(Activity a, int item) {
		// Reads the tip text inside the row's own layout, so the id passed must be one of the
		// included setting rows, not a plain TextView.
		return text(a.findViewById(item), R.id.setting_item_tip);
	}

	/**
	 * The assertion fails if the tip has no click listener. The idle afterwards runs the posted
	 * work so that shown and hidden wheels are settled before the caller checks them.
	 */
	static void tapItem(Activity a, int item) {
		assertTrue(a.findViewById(item).findViewById(R.id.setting_run_tip).performClick());
		idle(0);
	}

	/** Turns a settings row's wheel to an entry. */
	static void turn(Activity a, int item, int index) {
		((WheelView) a.findViewById(item).findViewById(R.id.wv_run_setting_1)).setCurrentItem(index);
	}

	/**
	 * Every record is type 1 with the same date, so the screen's totals count all of them; only
	 * step, calorie and mileage differ.
	 */
	private static RecordEntity record(int step, double calori, double mileage) {
		RecordEntity r = new RecordEntity();
		r.setType(1);
		r.setStep(step);
		r.setCalori(calori);
		r.setMileage(mileage);
		r.setDate(1700000000000L);
		return r;
	}

	/**
	 * Birth year is the current year minus 30, so the age reads 30岁 in any year. The totals are
	 * the two inserted records summed: 1000 + 500 = 1500 steps, 40 + 20 = 60 calories, and 800 +
	 * 450 = 1250 mileage, shown as 1.25. With no user id the login row offers to log in.
	 */
	@Test
	public void loggedOutTheProfileComesFromThePrefsAndTheTotalsFromTheRecords() {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		prefs().put("userName", "小红").put("userGender", "女").put("userBorn", year - 30).put("hightNo", 160)
				.put("weightNo", 50).put("run_target", 1).commit();
		GBZYRecordDBManager db = GBZYApplication.getInstance().initRecordDb();
		db.insertRecord(record(1000, 40, 800));
		db.insertRecord(record(500, 20, 450));

		SmxkSettingsActivity s = open(SmxkSettingsActivity.class);
		assertEquals("小红", text(s, R.id.txt_name));
		assertEquals("女", text(s, R.id.txt_sex));
		assertEquals("30岁", text(s, R.id.txt_age));
		assertEquals("160厘米", text(s, R.id.txt_height));
		assertEquals("50公斤", text(s, R.id.txt_weight));
		assertEquals("300千卡", value(s, R.id.view_setting_target));
		assertEquals("1500", text(s, R.id.txt_total_steps));
		assertEquals("60", text(s, R.id.txt_total_calorie));
		assertEquals("1.25", text(s, R.id.txt_total_length));
		assertEquals("登录", text(s.findViewById(R.id.view_setting_login), R.id.txt_run_setting_name));
	}

	/**
	 * register leaves the app logged in, so the edits go to the server. That is why the editor's
	 * back press finishes only after the save, which the waitFor and the toast cover.
	 */
	@Test
	public void editTheProfileTargetAndPushTimeLoggedInAndReadThemBackFromTheServer() {
		register(newPhone(), "跑者", "abc_123");
		SmxkSettingsActivity s = open(SmxkSettingsActivity.class);
		idle(500);
		tap(s, R.id.btn_edit);
		Intent edit = nextStarted();
		SmxkSettingsUserInfoActivity info = openFor(s, edit, SmxkSettingsUserInfoActivity.class);
		type(info.findViewById(R.id.view_settings_nick_name), R.id.edt_settings_value, "快跑者");
		turn(info, R.id.view_setting_height, 120); // 175 cm
		turn(info, R.id.view_setting_weight, 45); // 70 kg
		info.onBackPressed();
		waitFor(info::isFinishing);
		assertEquals("修改成功", toast());
		returnTo(s, edit, info);
		assertEquals("快跑者", text(s, R.id.txt_name));
		assertEquals("175厘米", text(s, R.id.txt_height));

		// Pressing back on the settings screen sends the target and push time, and the screen
		// finishes after the server answers.
		turn(s, R.id.view_setting_target, 2);
		turn(s, R.id.view_setting_push, 0);
		s.onBackPressed();
		waitFor(s::isFinishing);
		assertEquals("推送设置成功", toast());

		// Every preference except the user id is wiped, so the values the reopened screen shows
		// can only have come back from the server. The waitFor polls until both the name and the
		// push time have arrived.
		long user = GBZYApplication.getInstance().getUserId_2();
		prefs().clear();
		prefs().put("user_id", user).commit();
		SmxkSettingsActivity again = open(SmxkSettingsActivity.class);
		waitFor(() -> "快跑者".equals(text(again, R.id.txt_name)) && "19:00".equals(value(again, R.id.view_setting_push)));
		assertEquals("70公斤", text(again, R.id.txt_weight));
		assertEquals("500千卡", value(again, R.id.view_setting_target));
	}

	/**
	 * The push time is changed while logged in, but the connection is cut just before back, so the
	 * send fails with the retry toast.
	 */
	@Test
	public void withoutANetworkThePushTimeIsNotTakenAsSet() {
		register(newPhone(), "跑者", "abc_123");
		SmxkSettingsActivity s = open(SmxkSettingsActivity.class);
		turn(s, R.id.view_setting_push, 0);
		ConnectivityManager net = (ConnectivityManager) s.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(net).setActiveNetworkInfo(null);
		s.onBackPressed();
		waitFor(s::isFinishing);
		assertEquals("推送设置失败，请稍后再试", toast());
		// The default of 2 makes this pass whether push_time stays unset or stays at 2; either way
		// the new wheel choice was not stored.
		assertEquals(2, prefs().getInt("push_time", 2));
	}

	/**
	 * Without a login the editor saves to the preferences alone, so it is finishing right after
	 * the back press, with no waitFor.
	 */
	@Test
	public void loggedOutTheEditedProfileGoesToThePrefs() {
		SmxkSettingsActivity s = open(SmxkSettingsActivity.class);
		tap(s, R.id.btn_edit);
		Intent edit = nextStarted();
		SmxkSettingsUserInfoActivity info = openFor(s, edit, SmxkSettingsUserInfoActivity.class);
		assertTrue(info.findViewById(R.id.view_settings_sex).findViewById(R.id.txt_settings_value).performClick());
		turn(info, R.id.view_setting_birthyear, 40); // 1990
		info.onBackPressed();
		assertTrue(info.isFinishing());
		returnTo(s, edit, info);
		assertEquals("女", prefs().getString("userGender", ""));
		assertEquals(1990, prefs().getInt("userBorn", 0));
		assertEquals("女", text(s, R.id.txt_sex));
		assertEquals("200千卡", value(s, R.id.view_setting_target));
	}

	/**
	 * Only one wheel is open at a time: opening the height wheel hides the weight one, and tapping
	 * weight again reopens it.
	 */
	@Test
	public void openingTheHeightWheelClosesTheWeightWheel() {
		SmxkSettingsActivity s = open(SmxkSettingsActivity.class);
		tap(s, R.id.btn_edit);
		SmxkSettingsUserInfoActivity info = openFor(s, nextStarted(), SmxkSettingsUserInfoActivity.class);
		View weightWheel = info.findViewById(R.id.view_setting_weight).findViewById(R.id.lin_view_wheel);
		tapItem(info, R.id.view_setting_weight);
		assertTrue(weightWheel.isShown());
		tapItem(info, R.id.view_setting_height);
		assertFalse(weightWheel.isShown());
		tapItem(info, R.id.view_setting_weight);
		assertTrue(weightWheel.isShown());
	}

	/**
	 * The account exists on the server, but the preferences are cleared so the screen starts
	 * logged out and must log in through the login screen's result.
	 */
	@Test
	public void logInFromTheSettingsThenLogOut() {
		String phone = newPhone();
		register(phone, "跑者", "abc_123");
		prefs().clear();
		SmxkSettingsActivity s = open(SmxkSettingsActivity.class);
		tapItem(s, R.id.view_setting_login);
		Intent request = nextStarted();
		GBZYLoginActivity login = openFor(s, request, GBZYLoginActivity.class);
		login(login, phone, "abc_123");
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		returnTo(s, request, login);
		assertEquals("退出登录", text(s.findViewById(R.id.view_setting_login), R.id.txt_run_setting_name));
		assertEquals("跑者", text(s, R.id.txt_name));

		// Logging out goes through a confirm dialog. Its OK button finishes the screen, resets the
		// user id to 0, keeps first at false and empties the stored name.
		tapItem(s, R.id.view_setting_login);
		SmxkDialog dialog = (SmxkDialog) ShadowDialog.getLatestDialog();
		dialog.btnOk.performClick();
		assertTrue(s.isFinishing());
		assertEquals(0, GBZYApplication.getInstance().getUserId_2());
		assertFalse(prefs().getBoolean("first", true));
		assertEquals("", prefs().getString("userName", ""));
	}

	/**
	 * External storage is mounted so the camera's output file can be written. The first item of
	 * the head's choice dialog starts the capture, and the test writes the PNG itself at the
	 * EXTRA_OUTPUT path before answering with no data.
	 */
	@Test
	public void aCameraPhotoBecomesTheAvatarOnTheServer() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DeviceProvider.install();
		long user = register(newPhone(), "跑者", "abc_123");
		SmxkSettingsActivity s = open(SmxkSettingsActivity.class);
		tap(s, R.id.img_head);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = nextStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		try (FileOutputStream f = new FileOutputStream(out.getPath())) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, f);
		}
		answer(s, camera, null);
		// The crop is asked for on the same URI the camera wrote, and it answers with a 77 x 77
		// bitmap in the data extra.
		Intent crop = nextStarted();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(out, crop.getData());
		answer(s, crop,
				new Intent().putExtra("data", Bitmap.createBitmap(77, 77, Bitmap.Config.ARGB_8888)));
		ImageView head = (ImageView) s.findViewById(R.id.img_head);
		// the cropped picture, rounded, once the server has taken it
		waitFor(() -> head.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 77);

		// The server's image for the user has as many bytes as the camera file, so the upload is
		// the uncropped photo rather than the 77 x 77 crop. A freshly opened screen loads it
		// through the image loader as a rounded drawable.
		HttpURLConnection c = (HttpURLConnection) new URL(ConstValue.getInstances().IMAGE_URL + user).openConnection();
		assertEquals(200, c.getResponseCode());
		assertEquals(new File(out.getPath()).length(), c.getInputStream().readAllBytes().length);
		ImageView shown = (ImageView) open(SmxkSettingsActivity.class).findViewById(R.id.img_head);
		waitFor(() -> shown.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
	}

	/**
	 * open(nextStarted()) builds the about screen directly, so the settings screen stays in front
	 * for the next row tap. The run settings intent carries from_flag 1.
	 */
	@Test
	public void aboutShowsTheAssetPageAndRunSettingsOpen() {
		SmxkSettingsActivity s = open(SmxkSettingsActivity.class);
		tapItem(s, R.id.view_setting_about_smxk);
		SmxkAboutActivity about = open(nextStarted());
		android.webkit.WebView web = (android.webkit.WebView) about.findViewById(R.id.wv_introduce);
		assertEquals("file:///android_asset/smxk_about.html", shadowOf(web).getLastLoadedUrl());
		tapItem(s, R.id.view_setting_run);
		Intent run = nextStarted();
		assertEquals(RunSettingActivity.class.getName(), run.getComponent().getClassName());
		assertEquals(1, run.getIntExtra("from_flag", 0));
	}
}
