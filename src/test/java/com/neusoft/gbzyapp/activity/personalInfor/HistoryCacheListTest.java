/*
 * Puts a 2 km run into the route cache as four files, then follows it through the app. The run
 * list must announce it, the cache screen must upload it, and the run must come back from the
 * server. The cache directory is named by the route id and goes away after the upload. Its absence
 * is checked before the run list is opened again.
 */
package com.neusoft.gbzyapp.activity.personalInfor;

import android.content.Intent;
import android.widget.ListView;

import com.neusoft.app.ui.listview.stickylist.StickyListView;
import com.neusoft.gbzyapp.entity.PositionEntity;
import com.neusoft.gbzyapp.ui.fragment.run.history.HistoryAppTest;
import com.neusoft.gbzyapp.util.ByteDataUtil;
import com.neusoft.gbzyapp.util.FileUtil;
import com.neusoft.gbzyapp.util.run.RunDataUtil;
import com.neusoft.smxk.app.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HistoryCacheListTest extends HistoryAppTest {

	@Test
	public void aRunKeptInTheCacheIsUploadedFromTheRunList() throws Exception {
		// The route id ends in userId, so each user gets a different id.
		String routeId = "26121707300" + userId;
		cacheRun(routeId);
		HistoryEventListActivity runs = open(new Intent(RuntimeEnvironment.getApplication(), HistoryEventListActivity.class)
				.putExtra("userId", userId));
		assertEquals("你有1条跑步记录未上传，点击查看", text(runs, R.id.cache_tip));
		tap(runs, R.id.cache_tip_Layout);

		HistoryCacheList cache = open(nextStarted());
		assertEquals(1, ((ListView) cache.findViewById(R.id.list)).getAdapter().getCount());
		tap(cache, R.id.title_right_txt);
		// The cache screen finishes once the upload succeeds; only then are the toast and the
		// removed directory checked.
		waitFor(cache::isFinishing);
		assertEquals("已上传成功，谢谢", toast());
		assertFalse(new File(RunDataUtil.ROUTE_CACHE_PATH, routeId).exists());

		HistoryEventListActivity again = open(new Intent(RuntimeEnvironment.getApplication(), HistoryEventListActivity.class)
				.putExtra("userId", userId));
		StickyListView list = (StickyListView) again.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertTrue(texts(again).contains("[2.00]")); // km, now on the server
	}

	/** A run of 2 km kept in the cache, as the save screen keeps it when the upload fails. */
	private void cacheRun(String routeId) throws JSONException, IOException {
		List<PositionEntity> points = new ArrayList<PositionEntity>();
		long start = 1_797_500_000L;
		// 21 points 0.0009 degrees of latitude apart, about 100 m each, so the 20 gaps make 2000
		// m. They are 30 s apart, so 600 s in all, matching length and timeSpan below.
		for (int i = 0; i <= 20; i++) {
			PositionEntity p = new PositionEntity();
			p.setLatitude(39.9 + i * 0.0009);
			p.setLongitutde(116.4);
			// start is in seconds but update times are in milliseconds, hence the factor 1000.
			p.setUpdateTime((start + i * 30) * 1000);
			points.add(p);
		}
		SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
		JSONObject latLngInfo = new JSONObject().put("appId", "YOUR_APP_ID").put("isShare", "0").put("memberId", userId + "")
				.put("startTime", sf.format(start * 1000)).put("stopTime", sf.format((start + 600) * 1000)).put("routeId", routeId)
				.put("lat", "39.918").put("lng", "116.4").put("length", "2000").put("timeSpan", "600").put("valid", "1");
		JSONObject routeInfo = new JSONObject().put("userId", userId).put("routeId", routeId).put("tag", 1).put("length", 2000)
				.put("stepCount", 1800);
		// Each cached run is a directory named by its route id, holding the info, route, step and
		// route-info files.
		String dir = RunDataUtil.ROUTE_CACHE_PATH + "/" + routeId;
		FileUtil.saveBinaryFile(dir, "latLngInfo", latLngInfo.toString().getBytes());
		FileUtil.saveBinaryFile(dir, "latLng", ByteDataUtil.getDataRoute(points));
		FileUtil.saveBinaryFile(dir, "step", ByteDataUtil.getDataStep(new ArrayList<>(), start, 600, 1800));
		FileUtil.saveBinaryFile(dir, "routeInfo", routeInfo.toString().getBytes());
	}
}
