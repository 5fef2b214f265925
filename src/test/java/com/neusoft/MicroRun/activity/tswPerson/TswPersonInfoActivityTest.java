package com.neusoft.MicroRun.activity.tswPerson;

import com.neusoft.MicroRun.activity.MicroRunTest;
import com.neusoft.smxk.app.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TswPersonInfoActivityTest extends MicroRunTest {

	@Test
	public void aRefusedLoadIsToldAndShowsNoFigures() {
		// an account the server does not know: it answers with a status
		prefs().put("user_id", 99L).commit();
		TswPersonInfoActivity me = open(TswPersonInfoActivity.class);
		waitFor(() -> toast() != null);
		assertEquals("获取会员信息失败！", toast());
		assertEquals("", text(me, R.id.txt_invitation_code));
	}
}
