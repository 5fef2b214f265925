/*
 * Encodes records, routes and step slices into their byte layouts and decodes them again, checking
 * which fields survive and how precision is lost. A day record is built from five records of
 * different types and the day's goal, and its header must hold their summed steps, calories and
 * mileage. Routes must keep six decimals of position and times as seconds after the first point,
 * and step lists are encoded as increases from one slice to the next.
 */
package com.neusoft.gbzyapp.util;

import com.amap.api.maps.model.LatLng;
import com.neusoft.gbzyapp.entity.DayRecordEntity;
import com.neusoft.gbzyapp.entity.PositionEntity;
import com.neusoft.gbzyapp.entity.RecordEntity;
import com.neusoft.gbzyapp.entity.RouteAnalysis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import support.AppTest;

import static org.junit.Assert.assertEquals;

/** The byte layouts that day records, routes and steps travel in (local database and server). */
public class ByteDataUtilTest extends AppTest {

	private static final long DAY = 1718409600L; // 2024-06-15, a fixed date
	/**
	 * Eight hours after the start of DAY, in milliseconds.
	 */
	private static final long T = DAY * 1000 + 8 * 3600_000L;

	@Test
	public void dayRecordWithEveryRecordTypeRoundTrips() {
		// One record of each type 1, 2, 3, 10 and 14; only the run (type 1) carries mileage.
		List<RecordEntity> records = Arrays.asList(
				record(1, T, T + 1800_000, 3200, 4100.7, 280.9),
				record(2, T + 1900_000, 0, 0, 0, 0),
				record(3, T + 2000_000, T + 3000_000, 15, 0, 6.5),
				record(10, T + 3100_000, 0, 0, 0, 0),
				record(14, T + 3200_000, T + 5000_000, 0, 0, 150.2));
		records.get(0).setRouteId("987654321012");
		// A type-2 record carries a location, and a type-10 record carries a weight.
		records.get(1).setLatitude(39.908692);
		records.get(1).setLongitude(-116.397477);
		records.get(3).setWeight(72);

		DayRecordEntity day = ByteDataUtil.getDayRecordInfo(
				ByteDataUtil.getRecordByDay(records, 400).getData());

		assertEquals(1, day.getVersion());
		assertEquals(DAY, day.getDate());
		// 3200 + 15 steps from the two records that have any.
		assertEquals(3215, day.getStepCount());
		assertEquals(437, day.getCaloris()); // 280.9 + 6.5 + 150.2, cut to int
		// 4100.7 m, cut to whole metres.
		assertEquals(4100, day.getMileage());
		assertEquals(400, day.getGoal());
		List<RecordEntity> back = day.getRecordList();
		assertEquals(5, back.size());
		RecordEntity run = back.get(0);
		// Mileage and calories come back as whole numbers: 4100.7 becomes 4100.0 and 280.9 becomes
		// 280.0.
		assertEquals(Arrays.asList(1, T, T + 1800_000, "987654321012", 3200, 4100.0, 280.0),
				Arrays.asList(run.getType(), run.getStartTime(), run.getEndTime(), run.getRouteId(),
						run.getStep(), run.getMileage(), run.getCalori()));
		RecordEntity move = back.get(1);
		assertEquals(Arrays.asList(2, T + 1900_000, 39.908692, -116.397477),
				Arrays.asList(move.getType(), move.getStartTime(), move.getLatitude(), move.getLongitude()));
		RecordEntity still = back.get(2);
		// 6.5 kcal comes back as 6.0.
		assertEquals(Arrays.asList(3, T + 2000_000, T + 3000_000, 15, 6.0),
				Arrays.asList(still.getType(), still.getStartTime(), still.getEndTime(), still.getStep(),
						still.getCalori()));
		RecordEntity weight = back.get(3);
		assertEquals(Arrays.asList(10, T + 3100_000, 72.0),
				Arrays.asList(weight.getType(), weight.getStartTime(), weight.getWeight()));
		RecordEntity sport = back.get(4);
		assertEquals(Arrays.asList(14, T + 3200_000, T + 5000_000, 150.0),
				Arrays.asList(sport.getType(), sport.getStartTime(), sport.getEndTime(), sport.getCalori()));

		// The local database keeps the same bytes and reads the list back alone; a record cut short
		// at the end is left out and the ones before it stay.
		byte[] data = ByteDataUtil.getRecordByDay(records, 400).getData();
		assertEquals(5, ByteDataUtil.getRecordListOfDay(data).size());
		// Dropping the last byte cuts the final record short, so only the first four are returned.
		assertEquals(4, ByteDataUtil.getRecordListOfDay(Arrays.copyOf(data, data.length - 1)).size());
	}

	@Test
	public void routeAndStepsRoundTrip() {
		ArrayList<PositionEntity> route = new ArrayList<PositionEntity>();
		route.add(position(39.9086921, 116.3974771, T));
		route.add(position(39.9091234, 116.3981234, T + 5000));
		route.add(position(-33.8688197, -151.2092955, T + 65_000));

		byte[] bytes = ByteDataUtil.getDataRoute(route);
		ArrayList<PositionEntity> back = ByteDataUtil.getRoutePosition(bytes);
		assertEquals(3, back.size());
		// Seven decimals are cut to six: 39.9086921 becomes 39.908692.
		assertEquals(39.908692, back.get(0).getLatitude(), 1e-9);
		assertEquals(116.398123, back.get(1).getLongitutde(), 1e-9);
		// The cut is toward zero, not rounding: -33.8688197 gives -33.868819, where rounding would
		// give -33.868820.
		assertEquals(-33.868819, back.get(2).getLatitude(), 1e-9);
		assertEquals(-151.209295, back.get(2).getLongitutde(), 1e-9);
		// Times come back as seconds after the first point: 0, 5000 and 65000 ms give 0, 5 and 65.
		assertEquals(Arrays.asList(0L, 5L, 65L), Arrays.asList(back.get(0).getUpdateTime(),
				back.get(1).getUpdateTime(), back.get(2).getUpdateTime()));
		// getSP gives the first point's time in seconds.
		assertEquals(T / 1000, ByteDataUtil.getSP(bytes));
		List<LatLng> line = ByteDataUtil.getRouteLatLng(bytes);
		assertEquals(116.397477, line.get(0).longitude, 1e-9);
		assertEquals(3, line.size());

		// Steps: the start time, then the first 30 s slice's count and each later slice's increase
		// (at most 127), then what is left of a run that did not end on a whole slice.
		List<RouteAnalysis> slices = Arrays.asList(slice(40), slice(100), slice(300));
		byte[] steps = ByteDataUtil.getDataStep(slices, T / 1000, 95, 320);
		assertEquals(T / 1000, ByteDataUtil.getStepStartTime(steps));
		// 40, then 100 - 40 = 60, then 300 - 100 = 200 capped to 127, then 320 - (40 + 60 + 127) =
		// 93 for the rest.
		assertEquals(Arrays.asList(40, 60, 127, 93), ByteDataUtil.getStepList(steps));
	}

	private static RecordEntity record(int type, long start, long end, int step, double mileage,
			double calori) {
		RecordEntity r = new RecordEntity();
		r.setType(type);
		r.setDate(DAY);
		r.setStartTime(start);
		r.setEndTime(end);
		r.setStep(step);
		r.setMileage(mileage);
		r.setCalori(calori);
		return r;
	}

	private static PositionEntity position(double lat, double lng, long time) {
		PositionEntity p = new PositionEntity();
		p.setLatitude(lat);
		p.setLongitutde(lng);
		p.setUpdateTime(time);
		return p;
	}

	/**
	 * A slice of type 3 with a running step count, as the step encoding reads it.
	 */
	private static RouteAnalysis slice(int step) {
		RouteAnalysis ra = new RouteAnalysis();
		ra.setType(3);
		ra.setStep(step);
		return ra;
	}
}
