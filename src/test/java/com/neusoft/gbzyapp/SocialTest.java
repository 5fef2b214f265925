package com.neusoft.gbzyapp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import support.AppTest;

/**
 * Base of the friends, groups, events and competitions tests: accounts and runs made through the
 * stand-in server's endpoints.
 */
public abstract class SocialTest extends AppTest {

	private static final Map<Long, String> PHONES = new ConcurrentHashMap<Long, String>();
	private static final AtomicLong NEXT = new AtomicLong(System.nanoTime() % 100000000L);

	/** A new account with this nickname (phone sign-up, SMS code, register); its user id. */
	protected static long account(String nickName) {
		String phone = newPhone();
		long id = signUp(phone, nickName);
		PHONES.put(id, phone);
		return id;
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
}
