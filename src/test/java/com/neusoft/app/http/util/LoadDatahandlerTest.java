/*
 * Checks the order and thread of a request handler's four callbacks as delivered by the app's
 * request helper. A recording handler appends each callback name and marks any that arrive off the
 * main looper. The tests compare that record with start, success or failure, finish for a sent
 * request, and with only failure and finish when no network is active. The second test also drives
 * two HttpApi calls with no network.
 */
package com.neusoft.app.http.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.util.httputil.HttpApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import support.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The callbacks that every request of the app comes back through, on the main thread. */
public class LoadDatahandlerTest extends AppTest {

	private Context context;
	/**
	 * Callback names in arrival order; cleared between the first test's two requests so each
	 * sequence is compared alone.
	 */
	private final List<String> calls = new ArrayList<String>();

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
	}

	/** Records each callback; one that comes off the main thread is recorded as such. */
	private LoadDatahandler recorder() {
		return new LoadDatahandler(context) {
			private void add(String call) {
				// An off-thread callback gets a prefix, so it makes the equality checks fail.
				calls.add(Looper.myLooper() == Looper.getMainLooper() ? call : "off main: " + call);
			}

			@Override
			public void onStart() {
				add("start");
			}

			@Override
			public void onSuccess(String content) {
				add("success " + content);
			}

			@Override
			public void onFailure(String errorMessage) {
				add("failure");
			}

			@Override
			public void onFinish() {
				add("finish");
			}
		};
	}

	private void waitForFinish() {
		waitFor(() -> calls.contains("finish"));
		// Extra idle time after finish lets a late duplicate callback be recorded and caught by
		// the size checks.
		idle(100);
	}

	@Test
	public void answerOrHttpErrorComesBackInOrderOnTheMainThread() {
		HttpInterface.onGet(context, ConstValue.SERVER
				+ "/telematics/v3/weather?coord_type=wgs84&output=json&ak=YOUR_BAIDU_AK&location=121.47,31.23",
				recorder());
		waitForFinish();
		assertEquals(3, calls.size());
		assertEquals("start", calls.get(0));
		assertEquals("finish", calls.get(2));
		String success = calls.get(1);
		// The middle callback must be a JSON success whose body holds the sunny-weather text.
		assertEquals(success, true, success.startsWith("success {") && success.contains("晴"));

		calls.clear();
		HttpInterface.onGet(context, ConstValue.SERVER + "/DEyes/noSuchEndpoint.do?", recorder());
		waitForFinish();
		// An unknown endpoint gives an HTTP error, which must arrive as failure between start and
		// finish.
		assertEquals(Arrays.asList("start", "failure", "finish"), calls);
	}

	@Test
	public void withoutNetworkNothingIsSentAndFailureAndFinishComeOnce() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);

		HttpInterface.onGet(context, ConstValue.SERVER + "/DEyes/noSuchEndpoint.do?", recorder());
		idle(100);
		// No start is reported here: failure and finish come straight away, once each.
		assertEquals(Arrays.asList("failure", "finish"), calls);

		// HttpApi hands the same failure to its handlers: the caller's message comes once with no
		// result, and a loading layout that onFinish hides is hidden.
		final List<Message> replies = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Copied because the looper recycles the original after handleMessage returns.
				replies.add(Message.obtain(msg));
			}
		};
		RelativeLayout loadLayout = new RelativeLayout(context);
		HttpApi api = new HttpApi(context);
		// The two requests use what values 1 and 2, so the single reply can be told apart.
		api.downDayRecord(7, 1718409600L, Message.obtain(handler, 1), false);
		api.groupMemberSumMilesRank(1, 1, Message.obtain(handler, 2), loadLayout, new Button(context));
		idle(100);
		assertEquals(1, replies.size());
		assertEquals(1, replies.get(0).what);
		assertNull(replies.get(0).obj);
		assertEquals(View.GONE, loadLayout.getVisibility());
	}
}
