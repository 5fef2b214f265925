package com.neusoft.gbzyapp.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.gbzyapp.activity.GBZYHomeActivity;
import com.neusoft.gbzyapp.activity.LauncherActivity;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyjy.app.entity.CountryEntity;
import com.neusoft.smxk.app.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import support.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

	private static int phones;

	@Before
	public void startServer() {
		server();
	}

	/** A phone number that no test has used in this JVM. */
	public static String newPhone() {
		return "1391200" + String.format("%04d", ++phones);
	}

	public static void type(View a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Waits for the next activity that the app starts and opens it. */
	public static <T extends Activity> T next(Class<T> type) {
		Intent[] got = new Intent[1];
		waitFor(() -> (got[0] = nextStarted()) != null);
		assertEquals(type.getName(), got[0].getComponent().getClassName());
		return open(got[0]);
	}

	/** Registers an account through the screens that the login screen's link starts; returns its id. */
	public static long register(String phone, String nick, String pwd) {
		GBZYLoginActivity login = open(GBZYLoginActivity.class);
		tap(login, R.id.register_txt);
		GBZYRegisterActivity reg = next(GBZYRegisterActivity.class);
		type(reg, R.id.login_password, phone);
		tap(reg, R.id.btn_login);
		GBZYForgetPwdWithCodeActivity code = next(GBZYForgetPwdWithCodeActivity.class);
		type(code, R.id.login_password, server().smsCode(phone));
		tap(code, R.id.btn_login);
		GBZYRegisterInfoActivity info = next(GBZYRegisterInfoActivity.class);
		type(info, R.id.nickname, nick);
		type(info, R.id.password_1, pwd);
		type(info, R.id.password_2, pwd);
		tap(info, R.id.btn_login);
		next(GBZYLoginActivity.class);
		assertTrue(login.isFinishing() && reg.isFinishing() && code.isFinishing() && info.isFinishing());
		return GBZYApplication.getInstance().getUserId_2();
	}

	/** Logs in on the login screen; waits until the screen has closed. */
	public static GBZYLoginActivity login(GBZYLoginActivity login, String phone, String pwd) {
		type(login, R.id.login_username, phone);
		type(login, R.id.login_password, pwd);
		tap(login, R.id.btn_login);
		waitFor(login::isFinishing);
		return login;
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void registerThenLogInFromTheLauncher() {
		String phone = newPhone();
		long id = register(phone, "跑者", "abc_123");
		assertTrue(id > 0);
		GBZYApplication.getInstance().getPreferences().clear();

		open(LauncherActivity.class);
		idle(3000);
		login(next(GBZYLoginActivity.class), phone, "abc_123");
		assertEquals(GBZYHomeActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(id, GBZYApplication.getInstance().getUserId_2());
		assertEquals("跑者", GBZYApplication.getInstance().getPreferences().getString("userName", ""));
	}

	@Test
	public void aWrongPasswordOrATakenPhoneIsRefused() {
		String phone = newPhone();
		register(phone, "跑者", "abc_123");
		GBZYApplication.getInstance().getPreferences().clear();

		GBZYLoginActivity login = open(GBZYLoginActivity.class);
		type(login, R.id.login_username, phone);
		type(login, R.id.login_password, "abc_124");
		tap(login, R.id.btn_login);
		waitFor(() -> "手机号或密码错误".equals(toast()));
		assertFalse(login.isFinishing());
		assertEquals(0, GBZYApplication.getInstance().getUserId_2());

		GBZYRegisterActivity reg = open(GBZYRegisterActivity.class);
		type(reg, R.id.login_password, phone);
		tap(reg, R.id.btn_login);
		waitFor(() -> "该手机号已注册".equals(toast()));
		assertNull(nextStarted());
	}

	@Test
	public void theAreaCodeComesFromTheCountryList() {
		GBZYRegisterActivity reg = open(GBZYRegisterActivity.class);
		tap(reg, R.id.choose_country);
		GBZYJYCountryActivity countries = next(GBZYJYCountryActivity.class);
		ListView list = (ListView) countries.findViewById(R.id.list);
		CountryEntity last = countries.list.get(countries.list.size() - 1);
		shadowOf(list).performItemClick(countries.list.size() - 1);
		assertTrue(countries.isFinishing());
		shadowOf(reg).receiveResult(new Intent(reg, GBZYJYCountryActivity.class),
				shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
		assertEquals(last.getName() + "(" + last.getCode() + ")",
				((TextView) reg.findViewById(R.id.country_code)).getText().toString());
	}

	@Test
	public void resetAPasswordThenLogInWithIt() {
		String phone = newPhone();
		long id = register(phone, "跑者", "abc_123");
		GBZYApplication.getInstance().getPreferences().clear();

		GBZYLoginActivity login = open(GBZYLoginActivity.class);
		tap(login, R.id.forget_pwd_txt);
		GBZYForgetPwdWithNumActivity num = next(GBZYForgetPwdWithNumActivity.class);
		type(num, R.id.login_password, phone);
		tap(num, R.id.btn_login);
		GBZYForgetPwdWithCodeActivity code = next(GBZYForgetPwdWithCodeActivity.class);
		type(code, R.id.login_password, server().smsCode(phone));
		tap(code, R.id.btn_login);
		GBZYForgetRestPwdActivity reset = next(GBZYForgetRestPwdActivity.class);
		type(reset, R.id.login_password, "new_pwd9");
		type(reset, R.id.login_password_sure, "new_pwd9");
		tap(reset, R.id.btn_login);
		login(next(GBZYLoginActivity.class), phone, "new_pwd9");
		assertTrue(num.isFinishing() && code.isFinishing() && reset.isFinishing());
		assertEquals(id, GBZYApplication.getInstance().getUserId_2());
	}

	@Test
	public void emptyMismatchedOrMalformedPasswordsAreRefused() {
		Intent withToken = new Intent(RuntimeEnvironment.getApplication(), GBZYRegisterInfoActivity.class)
				.putExtra("TOKEN", "t");
		GBZYRegisterInfoActivity info = open(withToken);
		type(info, R.id.nickname, "跑者");
		String[][] cases = { { "", "", "密码不能为空" }, { "abc_123", "abc_124", "密码不一致" },
				{ "abc", "abc", "密码为6-12字母，数字，下划线" } };
		for (String[] c : cases) {
			type(info, R.id.password_1, c[0]);
			type(info, R.id.password_2, c[1]);
			tap(info, R.id.btn_login);
			assertEquals(c[2], toast());
		}
		GBZYForgetRestPwdActivity reset = open(new Intent(withToken).setClass(info, GBZYForgetRestPwdActivity.class));
		type(reset, R.id.login_password, "abc_123");
		type(reset, R.id.login_password_sure, "abc_124");
		tap(reset, R.id.btn_login);
		assertEquals("密码不一致", toast());
		GBZYLoginActivity login = open(GBZYLoginActivity.class);
		type(login, R.id.login_username, "13900000000");
		tap(login, R.id.btn_login);
		assertEquals("密码不能为空", toast());
		idle(1000);
		assertNull(nextStarted());
	}
}
