package com.neusoft.gbzyapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.neusoft.app.util.DESedeUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import support.AppTest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the friends, groups, events and competitions tests: accounts and runs made through the
 * stand-in server's endpoints, and the signed-in user as the app keeps it.
 */
public abstract class SocialTest extends AppTest {

	private static final Map<Long, String> PHONES = new ConcurrentHashMap<Long, String>();
	private static final AtomicLong NEXT = new AtomicLong(System.nanoTime() % 100000000L);

	/** GET on the stand-in server, e.g. "/DEyes/addFriends.do?userId=1&friendId=2"; the body as JSON. */
	protected static JSONObject call(String pathAndQuery) {
		try {
			return new JSONObject(new String(fetch(pathAndQuery), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException(pathAndQuery, e);
		}
	}

	/** The body of a GET on the stand-in server; null when it answers 404. */
	protected static byte[] fetch(String pathAndQuery) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(server().address() + pathAndQuery).openConnection();
			if (c.getResponseCode() == 404) {
				return null;
			}
			InputStream in = c.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException(pathAndQuery, e);
		}
	}

	/**
	 * Lets an ActivityGroup start its embedded activities (LocalActivityManager) on this host: SDK
	 * 35 asks the package manager, which the host lacks, whether each is an SDK-sandbox activity
	 * when that feature flag is on; it is turned off.
	 */
	protected static void embeddedActivities() {
		try {
			Field f = Flags.class.getDeclaredField("FEATURE_FLAGS");
			f.setAccessible(true);
			FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl((FeatureFlags) f.get(null));
			flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
			f.set(null, flags);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Like waitFor, for what the screen shows: lets frames pass, so that lists lay out their rows. */
	protected static void waitShown(BooleanSupplier condition) {
		waitFor(() -> {
			idle(20);
			return condition.getAsBoolean();
		});
	}

	/** The result that a finished activity set, handed to the activity that started it for a result. */
	protected static void returnTo(Activity parent, Intent started, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle(0);
	}

	/** An activity that the screen started for a result, answered by another app (camera, crop). */
	protected static void answer(Activity parent, Intent started, Intent data) {
		shadowOf(parent).receiveResult(started, Activity.RESULT_OK, data);
		idle(0);
	}

	/** A new account with this nickname (phone sign-up, SMS code, register); its user id. */
	protected static long account(String nickName) {
		try {
			String phone = "139" + String.format("%08d", NEXT.incrementAndGet() % 100000000L);
			String token = call("/DEyes/registerCode.do?appId=YOUR_APP_ID&accountNo="
					+ DESedeUtil.encryptMode("YOUR_DESEDE_KEY", phone) + "&accountType=0&areaCode=0086")
					.getString("token");
			call("/DEyes/checkCode.do?appId=YOUR_APP_ID&token=" + token + "&code=" + server().smsCode(phone));
			long id = call("/DEyes/register.do?appId=YOUR_APP_ID&token=" + token + "&password="
					+ DESedeUtil.encryptMode("YOUR_DES_KEY", "secret1") + "&nickName="
					+ URLEncoder.encode(nickName, "UTF-8")).getLong("userId");
			PHONES.put(id, phone);
			return id;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	protected static String phone(long userId) {
		return PHONES.get(userId);
	}

	/** A tag that no other test's names contain. */
	protected static String unique() {
		return String.valueOf(NEXT.incrementAndGet());
	}

	/** Two users who are friends: a asks, b agrees. */
	protected static void befriend(long a, long b) {
		call("/DEyes/addFriends.do?userId=" + a + "&friendId=" + b + "&fromType=0&fromId=0");
		call("/DEyes/approveFriends.do?userId=" + b + "&friendId=" + a + "&flag=2");
	}

	/** An uploaded run of a user: metres and seconds, started at epoch second start. */
	protected static void run(long userId, double metres, long seconds, long start) {
		call("/DEyes/insertRouteInfo.do?appId=YOUR_APP_ID&routeId=" + NEXT.incrementAndGet() + "&memberId=" + userId
				+ "&length=" + metres + "&timespan=" + seconds + "&startTime=" + start
				+ "&stopTime=" + (start + seconds));
	}

	/** Signs the user in as the login screen leaves it. */
	protected static void signIn(long userId, String nickName) {
		RuntimeEnvironment.getApplication().getSharedPreferences("setting_share", Context.MODE_PRIVATE).edit()
				.putLong("user_id", userId).putString("userName", nickName).commit();
	}
}
