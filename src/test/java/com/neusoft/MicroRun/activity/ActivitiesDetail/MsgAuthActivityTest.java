/*
 * Walks the join flow from the activity detail page into the sign-up form. The agreement link
 * opens a bundled web page. The form checks the name first, then the agreement, and starts nothing
 * while either check fails. A valid commit opens the member page and finishes the form. It also
 * keeps the membership both in preferences and on the server.
 */
package com.neusoft.MicroRun.activity.ActivitiesDetail;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.neusoft.MicroRun.activity.MicroRunTest;
import com.neusoft.MicroRun.activity.msBankPerson.MsBankPersonActivity;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.smxk.app.R;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MsgAuthActivityTest extends MicroRunTest {

	@Test
	public void joiningSendsNameAndCardAndOpensTheMemberPage() throws Exception {
		ActivitiesDetailActivity detail = open(ActivitiesDetailActivity.class);
		tap(detail, R.id.join_TextView);
		MsgAuthActivity auth = open(nextStarted());
		assertReadable((TextView) auth.findViewById(R.id.commit_TextView));

		tap(auth, R.id.agreeDeal_TextView);
		Intent deal = nextStarted();
		assertEquals(DealActivity.class.getName(), deal.getComponent().getClassName());
		assertEquals("deal.html", deal.getStringExtra("htmlStr"));

		type(auth, R.id.msBankAccountEditText, "6222021234567890");
		tap(auth, R.id.commit_TextView);
		assertEquals("请您输入姓名", toast());
		// Spaces around the name are typed on purpose. Both the kept preference and the server
		// copy must hold the trimmed name.
		type(auth, R.id.nameEditText, " 张三 ");
		tap(auth, R.id.commit_TextView);
		assertEquals("请您勾选服务协议", toast());
		// A failed validation must not start any screen.
		assertNull(nextStarted());

		((CheckBox) auth.findViewById(R.id.agreeDeal_checkbox)).setChecked(true);
		tap(auth, R.id.commit_TextView);
		// The page is awaited rather than read at once, because the commit does not start it
		// within the tap.
		assertEquals(MsBankPersonActivity.class.getName(), awaitStarted().getComponent().getClassName());
		assertTrue(auth.isFinishing());
		// 0 is the value the home and hub tests treat as a member; 1 sends those screens to the
		// detail page instead.
		assertEquals(0, prefs().getInt("msStatus", -1));
		assertEquals("张三", prefs().getString("msBankAccountName", null));
		JSONObject kept = call(ConstValue.getInstances().GETUSERINFO_URL + "userId=" + userId);
		assertEquals(0, kept.getInt("status"));
		assertEquals("张三", kept.getString("name"));
		assertEquals("6222021234567890", kept.getString("creditCard"));
	}
}
