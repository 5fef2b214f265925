package com.neusoft.MicroRun.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.app.util.DESedeUtil;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.util.HttpInterfaceTools;
import com.neusoft.gbzyapp.util.preferences.PreferencesUtil;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import support.AppTest;

/**
 * Base of the MicroRun tests: a new signed-in user of the stand-in server for each test, other
 * users and runs made on the server the way the app sends them.
 */
public abstract class MicroRunTest extends AppTest {

	private static final AtomicLong PHONES = new AtomicLong(13914140000L);
	private static final AtomicLong ROUTES = new AtomicLong(7140000000L);

	protected long userId;
	protected String nick;

	@Before
	public void signIn() throws Exception {
		server();
		nick = "跑者" + (PHONES.get() % 10000 + 1);
		userId = newUser(nick);
		prefs().clear();
		prefs().put("user_id", userId).put(PreferencesUtil.USERNAME, nick).commit();
	}

	@After
	public void signOut() {
		prefs().clear();
	}

	protected static PreferencesUtil prefs() {
		return new PreferencesUtil(RuntimeEnvironment.getApplication(), "setting_share", Context.MODE_PRIVATE);
	}

	/** Signs up an account the way the register screens do; returns its id. */
	protected static long newUser(String nick) throws Exception {
		String phone = String.valueOf(PHONES.incrementAndGet());
		ConstValue c = ConstValue.getInstances();
		String token = call(c.REGISTER_CODE_URL + "appId=YOUR_APP_ID&accountNo="
				+ DESedeUtil.encryptMode("YOUR_DESEDE_KEY", phone) + "&accountType=0&areaCode=86").getString("token");
		call(c.CHECK_CODE_URL + "appId=YOUR_APP_ID&token=" + token + "&code=" + server().smsCode(phone));
		return call(c.REGISTER_URL + "appId=YOUR_APP_ID&token=" + token + "&password="
				+ DESedeUtil.encryptMode("YOUR_DES_KEY", "123456") + "&nickName=" + URLEncoder.encode(nick, "UTF-8"))
				.getLong("userId");
	}

	/** A finished run of the given metres at noon of the day daysAgo, as the run screen reports its end. */
	protected static void addRun(long user, int metres, int daysAgo) throws Exception {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -daysAgo);
		day.set(Calendar.HOUR_OF_DAY, 12);
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
		call(ConstValue.SERVER + "/DEyes/currentRouteEnd.do?routeId=" + ROUTES.incrementAndGet() + "&memberId=" + user
				+ "&startTime=" + f.format(day.getTime()) + "&stopTime=" + f.format(new Date(day.getTimeInMillis() + 1800000))
				+ "&length=" + metres + "&timeSpan=1800&valid=1");
	}

	/** The bank membership that the member screens upload. */
	protected static void becomeMember(long user, String name, String card) {
		Map<String, String> info = new HashMap<String, String>();
		info.put("name", name);
		info.put("creditCard", card);
		HttpInterfaceTools.getInstance().postWithBinaryParams(info,
				ConstValue.getInstances().UPLOADUSERINFO_URL + "userId=" + user, "str");
	}

	protected static JSONObject call(String url) throws Exception {
		return new JSONObject(HttpInterfaceTools.getInstance().get(url));
	}

	/** Waits for the next activity that the app starts. */
	protected static Intent awaitStarted() {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted()) != null);
		return next[0];
	}

	protected static String startedClass() {
		Intent next = nextStarted();
		return next == null ? null : next.getComponent().getClassName();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Taps the confirm button of the dialog shown last. */
	protected static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(com.neusoft.smxk.app.R.id.trueBtn).performClick();
		idle(0);
	}

	/** The texts of a list row as the screen shows them, e.g. "2 跑者3 5.23km". */
	protected static String row(ListView list, int position, int... ids) {
		View row = list.getAdapter().getView(position, null, list);
		StringBuilder b = new StringBuilder();
		for (int id : ids) {
			b.append(b.length() == 0 ? "" : " ").append(((TextView) row.findViewById(id)).getText());
		}
		return b.toString();
	}
}
