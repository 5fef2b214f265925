/*
 * Checks that getLicheng sums leg lengths within each segment of a run: the repeated point b drops
 * the b to c leg, the gap from c to d between the segments is not counted, and only a to b and d
 * to e remain.
 */
package com.neusoft.gbzyapp.util.run;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import support.AppTest;

import static org.junit.Assert.assertEquals;

public class LichengTest extends AppTest {

	@Test
	public void aRepeatedPointLeavesOutTheLegAfterItAndNoOtherSegment() {
		LatLng a = new LatLng(39.9, 116.4), b = new LatLng(39.901, 116.4), c = new LatLng(39.904, 116.4);
		LatLng d = new LatLng(39.91, 116.4), e = new LatLng(39.912, 116.4);
		List<List<LatLng>> run = Arrays.asList(Arrays.asList(a, b, b, c), Arrays.asList(d, e));
		double expected = AMapUtils.calculateLineDistance(a, b) + AMapUtils.calculateLineDistance(d, e);
		assertEquals(expected, RunDataUtil.getLicheng(run), 0.01);
	}
}
