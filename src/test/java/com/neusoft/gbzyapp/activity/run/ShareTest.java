/*
 * Opens the two share cards with the extras their calling screens pass. It checks the figures
 * drawn on each card and what each share button hands to the WeChat API. The application's wxAPI
 * keeps the last request it was given, and shared() reads it back.
 */
package com.neusoft.gbzyapp.activity.run;

import android.content.Intent;

import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.ui.activity.run.RunHistoryActivity;
import com.neusoft.smxk.app.R;
import com.neusoft.smxk.app.view.progressbar.RoundProgressBar;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ShareTest extends RunTest {

	/** What the app last handed to WeChat. */
	private static SendMessageToWX.Req shared() {
		// The cast succeeds only while the application holds the recording API type; with any
		// other type the test fails here with a ClassCastException.
		return ((WXAPIFactory.StandInWXAPI) GBZYApplication.getInstance().wxAPI).getLastReq();
	}

	@Test
	public void theRunCardGoesToAWeChatChatAndTheHistoryOpens() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareSaveActivity.class);
		// as the save screen hands them on
		intent.putExtra("RST", 1456833600L);
		intent.putExtra("mileage", 6.2);
		intent.putExtra("calorie", 410);
		intent.putExtra("costTime", "00:31:00");
		intent.putExtra("peisu", "05'00\"");
		intent.putExtra("steps", 5200);
		intent.putExtra("isFinish", true);
		ShareSaveActivity card = launch(ShareSaveActivity.class, intent);
		assertEquals("6.2", text(card, R.id.mileageTextView));
		assertEquals("每天10里路，业绩大跨步", text(card, R.id.warnTextView));
		tap(card, R.id.weixinFriendsButton);
		SendMessageToWX.Req req = shared();
		// The friends button targets a single chat (WXSceneSession), while the day card's circle
		// button targets the timeline.
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertTrue(req.message.mediaObject.imageData.length > 0);
		// The whole card goes as imageData, and the scaled thumbnail must stay below 32 KB.
		assertTrue(req.message.thumbData.length < 32768);
		// After sharing a finished run, the card opens the run history and finishes itself.
		assertEquals(RunHistoryActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(card.isFinishing());
	}

	@Test
	public void theDayCardShowsTheCalorieGoalRingAndGoesToTheWeChatTimeline() {
		// run_target 0 together with a male gender selects the 300 kcal goal checked on the ring
		// below.
		prefs().put("run_target", 0).put("userGender", "男").commit();
		Calendar noonHalf = Calendar.getInstance();
		noonHalf.set(2016, Calendar.MARCH, 1, 12, 30, 0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareDayActivity.class);
		// as the day history hands them on
		intent.putExtra("RST", noonHalf.getTimeInMillis() / 1000);
		intent.putExtra("calorie", 150);
		intent.putExtra("tagetCalorie", 300.0);
		intent.putExtra("steps", 4000);
		intent.putExtra("flag", 0);
		ShareDayActivity card = launch(ShareDayActivity.class, intent);
		RoundProgressBar ring = (RoundProgressBar) card.findViewById(R.id.progressBar);
		// a man's first goal is 300 kcal; the ring shows what is left of it
		assertEquals(300, ring.getMax());
		// The progress is half of the 300 kcal goal, taken from the calorie extra of 150.
		assertEquals(150, (int) ReflectionHelpers.getField(ring, "progress"));
		// 150 kcal by half past twelve is 288 a day: the figure of that band
		assertEquals("43", text(card, R.id.ageTextView));
		tap(card, R.id.weixinCircleButton);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, shared().scene);
		assertTrue(shared().message.mediaObject.imageData.length > 0);
	}
}
