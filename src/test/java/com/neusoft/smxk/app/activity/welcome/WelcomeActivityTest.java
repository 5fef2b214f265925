package com.neusoft.smxk.app.activity.welcome;

import android.content.Intent;

import com.neusoft.smxk.app.activity.userinfo.UserGenderActivity;

import org.junit.Test;

import support.AppTest;

import static org.junit.Assert.assertEquals;

public class WelcomeActivityTest extends AppTest {

	@Test
	public void firstLaunchOpensTheGenderScreenAfterTwoSeconds() {
		server();
		open(WelcomeActivity.class);
		idle(2100);
		Intent next = nextStarted();
		assertEquals(UserGenderActivity.class.getName(), next.getComponent().getClassName());
	}
}
