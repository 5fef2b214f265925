/*
 * Writes positions and step rows for one route into the local database, then opens the analysis
 * screen for that route. The first series of the chart on each of three fragment pages is then
 * checked. series finds a page's fragment by class and the first GraphicalView in it. It gives an
 * empty series while nothing is drawn and throws when no such page is attached.
 */
package com.neusoft.gbzyapp.activity.personalInfor;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.neusoft.gbzyapp.db.GBZYDatabaseManager;
import com.neusoft.gbzyapp.entity.PositionEntity;
import com.neusoft.gbzyapp.entity.RouteAnalysis;
import com.neusoft.gbzyapp.ui.fragment.run.analyse.AnalysePaceFragment;
import com.neusoft.gbzyapp.ui.fragment.run.analyse.AnalyseRateFragment;
import com.neusoft.gbzyapp.ui.fragment.run.analyse.AnalyseStepFragment;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import support.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HistoryEvenAnalyseActivity2Test extends AppTest {

	@Test
	public void aSavedRunsPaceCadenceAndStrideAreDrawnOverTheWholeRun() {
		String routeId = "2612171200099";
		GBZYDatabaseManager positions = new GBZYDatabaseManager(RuntimeEnvironment.getApplication());
		positions.open();
		// 0.000899 degrees of latitude is about 100 m, so 26 points a minute apart make 2500 m in
		// 25 minutes, matching length and costTime in the intent.
		for (int i = 0; i <= 25; i++) { // 2.5 km north, 100 m a minute
			PositionEntity p = new PositionEntity();
			p.setRouteId(routeId);
			p.setLatitude(39.9 + i * 0.000899);
			p.setLongitutde(116.4);
			p.setUpdateTime(1_700_000_000_000L + i * 60_000L);
			p.setCostTime(i * 60);
			positions.insertMyPosition(0, p);
		}
		// Each row adds 80 steps per 30 s, which is 160 a minute, and 20 rows cover 600 s; the
		// cadence axis still runs to the 25-minute end.
		for (int k = 1; k <= 20; k++) { // step rows for the first 10 minutes only
			RouteAnalysis row = new RouteAnalysis();
			row.setId(k + "_" + routeId);
			row.setType(3);
			row.setTime(k * 30);
			row.setStep(k * 80);
			row.setRouteId(routeId);
			positions.insertRouteAnalysis(row);
		}
		positions.close();

		HistoryEvenAnalyseActivity2 analysis = open(new Intent(RuntimeEnvironment.getApplication(), HistoryEvenAnalyseActivity2.class)
				.putExtra("from_flag", 0).putExtra("index", 1).putExtra("routeId", routeId).putExtra("length", 2500d)
				.putExtra("costTime", 1500).putExtra("steps", 4000));
		idle(100);

		XYSeries cadence = series(analysis, AnalyseRateFragment.class);
		assertEquals(25, cadence.getMaxX(), 0.01); // minutes, up to the run's end
		assertEquals(160, cadence.getY(0), 0.01);
		assertEquals(3, series(analysis, AnalysePaceFragment.class).getItemCount()); // 1 km, 2 km and the last 500 m
		assertTrue(series(analysis, AnalyseStepFragment.class).getItemCount() > 0);
	}

	static XYSeries series(HistoryEvenAnalyseActivity2 analysis, Class<? extends Fragment> page) {
		for (Fragment fragment : analysis.getSupportFragmentManager().getFragments()) {
			if (page.isInstance(fragment)) {
				GraphicalView chart = find(fragment.getView(), GraphicalView.class, false);
				int drawn = chart.getChart().getDataset().getSeriesCount();
				// An empty series rather than null lets callers poll getItemCount until the chart
				// is filled.
				return drawn == 0 ? new XYSeries("none yet") : chart.getChart().getDataset().getSeriesAt(0);
			}
		}
		throw new AssertionError("no page " + page.getSimpleName());
	}
}
