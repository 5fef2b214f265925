/*
 * Saves a 5 km run into the local database and opens it in two ways. The first is from the day
 * list of the run history. The second is from the server's run list, after the run has been
 * uploaded and the local database deleted. assertShows holds the figures both paths must give. The
 * analysis screen's series are read through the analysis test's series. The routeId field is set
 * by saveRun and read by the second test's waits.
 */
package com.neusoft.gbzyapp.activity.personalInfor;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.neusoft.app.ui.listview.stickylist.StickyListView;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.activity.run.ShareSaveActivity;
import com.neusoft.gbzyapp.entity.PositionEntity;
import com.neusoft.gbzyapp.entity.RecordEntity;
import com.neusoft.gbzyapp.entity.RouteAnalysis;
import com.neusoft.gbzyapp.entity.RouteInfoEntity;
import com.neusoft.gbzyapp.entity.RouteInfoTipEntity;
import com.neusoft.gbzyapp.ui.activity.run.RunHistoryActivity;
import com.neusoft.gbzyapp.ui.fragment.run.analyse.AnalysePaceFragment;
import com.neusoft.gbzyapp.ui.fragment.run.analyse.AnalyseRateFragment;
import com.neusoft.gbzyapp.ui.fragment.run.analyse.AnalyseStepFragment;
import com.neusoft.gbzyapp.ui.fragment.run.history.HistoryAppTest;
import com.neusoft.gbzyapp.util.ByteDataUtil;
import com.neusoft.gbzyapp.util.FileUtil;
import com.neusoft.smxk.app.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class HistoryEvenNewActivityTest extends HistoryAppTest {

	@Test
	public void aRunOfTheDayShowsItsRouteFiguresAndPhotosAndIsShared() throws JSONException, IOException {
		RecordEntity run = record(1, 0, 1, 25, 5000, 3000, 350);
		saveRun(run);
		File photo = new File(ConstValue.RUN_CACHE_PATH, "photo.jpg"); // a photo taken on the run
		FileUtil.saveBinaryFile(ConstValue.RUN_CACHE_PATH, "photo.jpg", new byte[] {1});
		// A file under images named by the route id lists the photo's path and a newline, which
		// links the photo to the run, so the detail counts one.
		FileUtil.saveBinaryFile(ConstValue.RUN_CACHE_PATH + "/images", run.getRouteId(), (photo.getPath() + "\n").getBytes());
		RunHistoryActivity history = open(RunHistoryActivity.class);
		ListView day = (ListView) history.findViewById(R.id.lv_run_history_day);
		day.performItemClick(null, 0, 0);

		HistoryEvenNewActivity detail = open(nextStarted());
		assertShows(detail);
		waitFor(() -> "(1张)".equals(text(detail, R.id.picNumberTextView)));
		tap(detail, R.id.analyzeImageView);
		Intent share = nextStarted();
		assertEquals(ShareSaveActivity.class.getName(), share.getComponent().getClassName());
		// The share screen gets the run's 3000 steps from the saved run info.
		assertEquals(3000, share.getIntExtra("steps", 0));
	}

	@Test
	public void anUploadedRunComesFromTheServerByTheRunListAndIsAnalysed() throws JSONException {
		saveRun(record(1, 3, 7, 25, 5000, 3000, 350));
		// An intent with only flag 1 uploads the run; the wait ends when no saved route is left
		// without a backup.
		startService(new Intent().putExtra("flag", 1)); // as the save screen does
		waitFor(() -> db.querRouteInfoWithoutBackUp().isEmpty());
		// With the database gone, the server is the only place the run can come from.
		closeAndDeleteTheDatabase(); // another phone of the same user

		HistoryEventListActivity runs = open(new Intent(RuntimeEnvironment.getApplication(), HistoryEventListActivity.class)
				.putExtra("userId", userId));
		StickyListView list = (StickyListView) runs.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		HistoryEvenNewActivity detail = open(nextStarted());
		waitFor(() -> "120步/分".equals(text(detail, R.id.meanBPTextView))); // the last of the three downloads
		assertShows(detail);
		waitFor(() -> db.querRouteInfoByRouteId(String.valueOf(routeId)) != null); // now held here

		tap(detail, R.id.meanBPLayout); // the cadence, from the steps and the route on the server
		HistoryEvenAnalyseActivity2 analysis = open(nextStarted());
		// The cadence has one point a minute over 25 minutes, and the first is 60 steps per 30 s,
		// or 120 a minute. The step and per-km pace series have 5 points each, one per km.
		waitFor(() -> HistoryEvenAnalyseActivity2Test.series(analysis, AnalyseRateFragment.class).getItemCount() == 25);
		assertEquals(120, HistoryEvenAnalyseActivity2Test.series(analysis, AnalyseRateFragment.class).getY(0), 0.01);
		waitFor(() -> HistoryEvenAnalyseActivity2Test.series(analysis, AnalyseStepFragment.class).getItemCount() == 5);
		((RadioGroup) analysis.findViewById(R.id.rg_per)).getChildAt(0).performClick(); // the pace a km
		assertEquals(5, HistoryEvenAnalyseActivity2Test.series(analysis, AnalysePaceFragment.class).getItemCount());

		tap(detail, R.id.meanPSLayout); // the pace tab first
		HistoryEvenAnalyseActivity2 pace = open(nextStarted());
		waitFor(() -> HistoryEvenAnalyseActivity2Test.series(pace, AnalysePaceFragment.class).getItemCount() == 5);
	}

	private long routeId;

	/** A run of 5 km in 25 minutes, 100 m each 30 s, saved as the run's save screen saves it. */
	private void saveRun(RecordEntity run) throws JSONException {
		routeId = Long.parseLong(run.getRouteId());
		List<PositionEntity> points = new ArrayList<PositionEntity>();
		List<RouteAnalysis> steps = new ArrayList<RouteAnalysis>();
		// 51 points about 100 m and 30 s apart give 5000 m in 1500 s. The step rows add 60 steps
		// per 30 s, or 120 a minute. The row at i=0 is skipped, so the 50 rows end at 3000 steps.
		for (int i = 0; i <= 50; i++) {
			PositionEntity p = new PositionEntity();
			p.setLatitude(39.9 + i * 0.0009);
			p.setLongitutde(116.4);
			p.setUpdateTime((run.getStartTime() + i * 30) * 1000);
			points.add(p);
			RouteAnalysis row = new RouteAnalysis();
			row.setTime(i * 30);
			row.setStep(i * 60);
			if (i > 0) {
				steps.add(row);
			}
		}
		RouteInfoTipEntity tip = new RouteInfoTipEntity();
		tip.setMemberId(userId);
		tip.setRouteId(routeId);
		tip.setLength(5000);
		tip.setTimespan(1500);
		tip.setStartTime(run.getStartTime());
		tip.setStopTime(run.getEndTime());
		JSONObject info = new JSONObject().put("userId", userId).put("routeId", routeId).put("tag", 2).put("fast1", 300)
				.put("fast5", 1500).put("length", 5000).put("stepCount", 3000).put("descript", "晨跑");
		RouteInfoEntity saved = new RouteInfoEntity();
		saved.setRouteId(String.valueOf(routeId));
		saved.setRouteInfo(new Gson().toJson(tip));
		saved.setRouteLatlng(ByteDataUtil.getDataRoute(points));
		saved.setStepByte(ByteDataUtil.getDataStep(steps, run.getStartTime(), 1500, 3000));
		saved.setRuninfo(info.toString().getBytes());
		db.insertRouteInfo(saved);
	}

	private static void assertShows(HistoryEvenNewActivity detail) {
		assertEquals("5.00", text(detail, R.id.run_lc));
		assertEquals("25:00", text(detail, R.id.run_cost_time));
		// 1500 s over 5 km is 300 s a km, shown as 05'00".
		assertEquals("05'00\"", text(detail, R.id.run_pjpeisu));
		assertEquals("3000", text(detail, R.id.stepTextView));
		assertEquals("120步/分", text(detail, R.id.meanBPTextView));
		assertEquals("公园", text(detail, R.id.tabTextView));
		assertEquals("晨跑", text(detail, R.id.discussEditText));
		assertEquals("25:00", text(detail, R.id.txt_fastest_5km));
		assertEquals(1, detail.aMap.getPolylines().size());
		assertEquals(2, detail.aMap.getMapScreenMarkers().size()); // start and end
	}
}
