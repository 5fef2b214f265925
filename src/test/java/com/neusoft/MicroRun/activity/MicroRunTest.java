package com.neusoft.MicroRun.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.util.HttpInterfaceTools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import support.AppTest;

import static org.junit.Assert.assertTrue;

/**
 * Base of the MicroRun tests: a new signed-in user of the stand-in server for each test, other
 * users and runs made on the server the way the app sends them.
 */
public abstract class MicroRunTest extends AppTest {

	private static final AtomicLong ROUTES = new AtomicLong(7140000000L);

	protected long userId;
	protected String nick;

	@Before
	public void aNewUser() {
		String phone = newPhone();
		nick = "跑者" + phone.substring(phone.length() - 4);
		userId = signUp(phone, nick);
		prefs().clear();
		signIn(userId, nick);
	}

	@After
	public void signOut() {
		prefs().clear();
	}

	/** A finished run of the given metres at noon of the day daysAgo, as the run screen reports its end. */
	protected static void addRun(long user, int metres, int daysAgo) {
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

	protected static String startedClass() {
		Intent next = nextStarted();
		return next == null ? null : next.getComponent().getClassName();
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

	/** The text stands out from the first plain colour behind it (the 提交 on the red title bar). */
	protected static void assertReadable(TextView text) {
		View behind = text;
		while (!(behind.getBackground() instanceof ColorDrawable)) {
			behind = (View) behind.getParent();
		}
		int back = ((ColorDrawable) behind.getBackground()).getColor();
		int fore = text.getCurrentTextColor();
		int distance = Math.abs(Color.red(back) - Color.red(fore)) + Math.abs(Color.green(back) - Color.green(fore))
				+ Math.abs(Color.blue(back) - Color.blue(fore));
		assertTrue(text.getText() + " on its background", distance > 200);
	}
}
