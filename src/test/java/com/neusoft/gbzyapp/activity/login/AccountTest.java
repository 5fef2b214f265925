/*
 * Covers sign-up, log-in and password reset against the server, plus the input checks that refuse
 * a request before it is sent. Tests that register use a new phone and then clear the app's
 * preferences, so the screens start as for a signed-out user. Refusals are read from the latest
 * toast. A null from nextStarted shows that no screen was opened.
 */
package com.neusoft.gbzyapp.activity.login;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.gbzyapp.activity.GBZYHomeActivity;
import com.neusoft.gbzyapp.activity.LauncherActivity;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.util.preferences.PreferencesUtil;
import com.neusoft.gbzyjy.app.entity.CountryEntity;
import com.neusoft.smxk.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import support.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

	@Test
	public void registerThenLogInFromTheLauncher() {
		String phone = newPhone();
		long id = register(phone, "跑者", "abc_123");
		assertTrue(id > 0);
		// The password is checked both after registering and after logging in, so neither path may
		// leave it in preferences.
		assertNull("no password kept on the phone", prefs().getString(PreferencesUtil.USERPWD, null));
		GBZYApplication.getInstance().getPreferences().clear();

		open(LauncherActivity.class);
		// The launcher gets 3000 ms to move on, and with preferences cleared it must lead to the
		// login screen.
		idle(3000);
		login(next(GBZYLoginActivity.class), phone, "abc_123");
		assertEquals(GBZYHomeActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(id, GBZYApplication.getInstance().getUserId_2());
		assertEquals("跑者", GBZYApplication.getInstance().getPreferences().getString("userName", ""));
		assertNull(prefs().getString(PreferencesUtil.USERPWD, null));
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
		// On the register and forgot-password screens, the login_password id is the phone number
		// field.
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
		// A fresh intent to the country screen stands in the place of the one reg started, so the
		// tapped row comes back to reg as its result.
		returnTo(reg, new Intent(reg, GBZYJYCountryActivity.class), countries);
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
		// The code is read from the server for this phone, as a text message would carry it.
		type(code, R.id.login_password, server().smsCode(phone));
		tap(code, R.id.btn_login);
		GBZYForgetRestPwdActivity reset = next(GBZYForgetRestPwdActivity.class);
		type(reset, R.id.login_password, "new_pwd9");
		type(reset, R.id.login_password_sure, "new_pwd9");
		tap(reset, R.id.btn_login);
		login(next(GBZYLoginActivity.class), phone, "new_pwd9");
		// Each screen of the reset flow finishes once it passes to the next.
		assertTrue(num.isFinishing() && code.isFinishing() && reset.isFinishing());
		assertEquals(id, GBZYApplication.getInstance().getUserId_2());
	}

	@Test
	public void emptyMismatchedOrMalformedPasswordsAreRefused() {
		Intent withToken = new Intent(RuntimeEnvironment.getApplication(), GBZYRegisterInfoActivity.class)
				.putExtra("TOKEN", "t");
		GBZYRegisterInfoActivity info = open(withToken);
		type(info, R.id.nickname, "跑者");
		// Each row holds the first password, the second password and the expected toast. The rows
		// are an empty pair, two different values, and a three-character one, below the six to
		// twelve allowed.
		String[][] cases = { { "", "", "密码不能为空" }, { "abc_123", "abc_124", "密码不一致" },
				{ "abc", "abc", "密码为6-12字母，数字，下划线" } };
		for (String[] c : cases) {
			type(info, R.id.password_1, c[0]);
			type(info, R.id.password_2, c[1]);
			tap(info, R.id.btn_login);
			assertEquals(c[2], toast());
		}
		// The same TOKEN extra is sent to the reset screen, which must also refuse two different
		// passwords.
		GBZYForgetRestPwdActivity reset = open(new Intent(withToken).setClass(info, GBZYForgetRestPwdActivity.class));
		type(reset, R.id.login_password, "abc_123");
		type(reset, R.id.login_password_sure, "abc_124");
		tap(reset, R.id.btn_login);
		assertEquals("密码不一致", toast());
		GBZYLoginActivity login = open(GBZYLoginActivity.class);
		type(login, R.id.login_username, "13900000000");
		tap(login, R.id.btn_login);
		assertEquals("密码不能为空", toast());
		// 1000 ms gives any delayed start time to happen before the check that no refused attempt
		// opened a screen.
		idle(1000);
		assertNull(nextStarted());
	}
}
