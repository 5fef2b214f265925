package com.neusoft.MicroRun.activity;

import android.app.Activity;
import android.database.DataSetObserver;
import android.widget.ListView;

import com.neusoft.MicroRun.activity.msBankPerson.Rank100ListActivity;
import com.neusoft.MicroRun.activity.shanghaiIT.SHITRankListActivity;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.smxk.app.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class RankListsTest extends MicroRunTest {

	/** Loads the list again by its retry button; returns the rows before and after. */
	private static int[] retry(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		int before = list.getAdapter().getCount();
		boolean[] reloaded = new boolean[1];
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				reloaded[0] = true;
			}
		});
		tap(screen, R.id.retry_btn);
		waitFor(() -> reloaded[0]);
		return new int[] {before, list.getAdapter().getCount()};
	}

	@Test
	public void aReloadShowsEachRowOnce() throws Exception {
		// a run before the code activity began: in the top 100, not in the activity's ranking
		addRun(userId, 1000, 5000);
		call(ConstValue.getInstances().GETUSERACTIVITYLOGIN_URL + "&userId=" + userId + "&code=IT0003");
		int[] top = retry(open(Rank100ListActivity.class));
		assertEquals(top[0], top[1]);
		int[] ranking = retry(open(SHITRankListActivity.class));
		assertEquals(ranking[0], ranking[1]);
	}
}
