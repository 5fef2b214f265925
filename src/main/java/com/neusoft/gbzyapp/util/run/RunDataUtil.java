/*
 * Static helpers turn a run's recorded GPS points and its step and time records into distances,
 * moving time, per-split times, pace, cadence and stride lists for charts, along with time, pace
 * and coordinate display strings; getFastTime and getFastTimeParent are the only instance methods.
 * Several point-walking methods share one rule: two consecutive points with identical latitude and
 * longitude mark a pause, and the leg after them is left out of distance or counted as pause time.
 * Split results are lists of maps keyed "km" with "time", "steps" or "rate". Step methods treat
 * each step entry as a 30-unit time bucket.
 */
package com.neusoft.gbzyapp.util.run;

import android.content.Context;
import android.util.Log;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.entity.PositionEntity;
import com.neusoft.gbzyapp.entity.RouteAnalysis;
import com.neusoft.gbzyapp.entity.RouteCacheEntity;
import com.neusoft.gbzyapp.entity.RouteCacheItemEntity;
import com.neusoft.gbzyapp.util.FileUtil;
import com.neusoft.gbzyapp.util.LogUtil;
import com.neusoft.smxk.app.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跑步记录计算类：与数据相关，需要复杂计算和图表绘制
 *
 */
public class RunDataUtil {
	/**
	 * Each subdirectory here is one cached route whose directory name is its id;
	 * getUploadRouteInfo reads the routeInfo, latLngInfo, latLng and step files from it.
	 */
	public static String ROUTE_CACHE_PATH = ConstValue.RUN_CACHE_PATH + "/route";
	public static String ROUTE_CACHE_PATH_TEST = ConstValue.RUN_CACHE_PATH + "/test";

	/**
	 * 将秒数格式化为配速字符串（分'秒"）
	 *
	 */
	public static String getPisu(double spide) {
		// Minutes come from truncating spide/60 and seconds from the remainder, each zero-padded
		// to two digits, so 365 gives 06'05"; minutes are not capped at 59.
		StringBuilder pisu = new StringBuilder();
		pisu.append(spide / 60 < 10 ? "0"+(int)(spide / 60) : (int)(spide / 60));
		pisu.append("'");
		pisu.append(spide % 60 < 10 ? "0" + (int)spide % 60  : (int)spide % 60);
		pisu.append("\"");
		return pisu.toString();
	}
	
	/**
	 * Hours appear only when time reaches 3600; minutes and seconds are always two digits, so 3725
	 * gives 01:02:05 and 125 gives 02:05.
	 */
	public static String getTimeFormatte(int time){
		StringBuilder t=new StringBuilder();
		if(time/3600>0){
			t.append(time/3600>=10?time/3600:"0"+time/3600);
			t.append(":");
		} 
		t.append(time/60%60>=10?time/60%60:"0"+time/60%60);
		t.append(":");
		t.append(time%60>=10?time%60:"0"+time%60);
		
		return t.toString();
	}
	/**
	 * Unlike getTimeFormatte the hour field is always present, so 125 gives 00:02:05.
	 */
	public static String getTimeFormate(int time){
		StringBuilder t = new StringBuilder();
		if (time / 3600 > 0) {
			t.append(time / 3600 >= 10 ? time / 3600 : "0" + time / 3600);
			t.append(":");
		} else {
			t.append("00:");
		}
		t.append(time / 60 % 60 >= 10 ? time / 60 % 60 : "0" + time / 60 % 60);
		t.append(":");
		t.append(time % 60 >= 10 ? time % 60 : "0" + time % 60);

		return t.toString();
	}
	/**
	 * Straight-line metres between consecutive points are summed within each segment. No distance
	 * is added between segments. A repeated point marks a pause: the leg after it is left out.
	 */
	public static double getLicheng(List<List<LatLng>> mapList) {
		double lc = 0;
		for (int i = 0; i < mapList.size(); i++) {
			List<LatLng> latlng = mapList.get(i);
			if (latlng.size() > 1) {
				for (int j = 1; j < latlng.size(); j++) {
					if ((latlng.get(j).latitude == latlng.get(j - 1).latitude)
							&& (latlng.get(j).longitude == latlng.get(j - 1).longitude)) {
						// Together with the loop's own increment this jumps two points: for points
						// A, B, B, C the leg A-B is added, the B-B pair triggers the jump, and B-C
						// is never measured.
						j++;
					} else {
						lc += AMapUtils.calculateLineDistance(
								latlng.get(j - 1), latlng.get(j));
					}
				}
			}
		}
		Log.e("lc==", "lc====" + lc);
		return lc;
	}
	/**
	 * 获取startPoint到endPoint的距离
	 *
	 */
	public static double getSpandLc(List<PositionEntity> routList,int sP,int eP){
		// Sums the legs from sP to sP+1 up to eP-2 to eP-1, so point eP itself is not reached;
		// sP=0, eP=3 covers legs 0-1 and 1-2. Repeated points are not skipped here, and the result
		// is in metres.
		double tempLc = 0;
		for (int i = sP + 1; i < eP; i++) {
			tempLc += AMapUtils.calculateLineDistance(new LatLng(routList.get(i)
					.getLatitude(), routList.get(i).getLongitutde()), new LatLng(
					routList.get(i - 1).getLatitude(), routList.get(i - 1)
							.getLongitutde()));
		}
		LogUtil.e("getSpandLc", tempLc + "----tempLc----");

		return tempLc;
	}
	/**
	 * 海拔。根据位置点列表生成海拔列表
	 *
	 */
	public static List<Double> getHaiba(List<PositionEntity> routList) {
		// Only the start point of each leg is considered, so the last point is never added. A
		// point's altitude is kept when it is non-zero, the leg has non-zero length and the
		// altitude change is smaller in magnitude than the horizontal distance: a 2 m drop over 10
		// m (ratio 0.2) is kept, a 20 m drop over 10 m is not.
		List<Double> result = new ArrayList<Double>();
		if (routList.size() != 0) {
			for (int i = 0; i < routList.size() - 1; i++) {
				if (routList.get(i).getAltitude() != 0) {
					double Y = routList.get(i).getAltitude()
							- routList.get(i + 1).getAltitude();
					double X = AMapUtils.calculateLineDistance(new LatLng(
							routList.get(i).getLatitude(), routList.get(i)
									.getLongitutde()), new LatLng(routList
							.get(i + 1).getLatitude(), routList.get(i + 1)
							.getLongitutde()));
					if (X != 0) {
						if (Y / X < 1 && Y / X > -1) {
							result.add(routList.get(i).getAltitude());
						}
					}
				}
			}
		}
		return result;
	}
	/**
	 * 根据路径，封装RouteCacheEntity类对象，包含id，name，routeinfo，latlnginfo，latlng，step
	 *
	 */
	public static List<RouteCacheEntity> getUploadRouteInfo() {
		// Builds one RouteCacheEntity per entry of ROUTE_CACHE_PATH in the order File.listFiles
		// returns them; the counter m numbers the fallback names produced by getName.
		List<RouteCacheEntity> list = new ArrayList<RouteCacheEntity>();
		File file = new File(ROUTE_CACHE_PATH);
		int m = 0;
		for (File f : file.listFiles()) {
			RouteCacheEntity re = new RouteCacheEntity();
			re.setId(f.getName());
			re.setName(getName(f.getName(), m++));
			String routeInfo = new String(FileUtil.readFile(ROUTE_CACHE_PATH + "/" + f.getName() + "/routeInfo"));
			String latLngInfo = new String(FileUtil.readFile(ROUTE_CACHE_PATH + "/" + f.getName() + "/latLngInfo"));
			re.setLatLngInfo(latLngInfo);
			re.setRouteInfo(routeInfo);
			re.setRouteLatlng(FileUtil.readFile(ROUTE_CACHE_PATH + "/" + f.getName() + "/latLng"));
			re.setStepByte(FileUtil.readFile(ROUTE_CACHE_PATH + "/" + f.getName() + "/step"));
			RouteCacheItemEntity item = new RouteCacheItemEntity();
			try {
				JSONObject js = new JSONObject(routeInfo);
				// tag is stored in the JSON as a string and parsed to int; if routeInfo is not
				// valid JSON or lacks tag, the tag defaults to 3.
				item.setTag(Integer.parseInt(js.getString("tag")));
			} catch (JSONException e) {
				e.printStackTrace();
				item.setTag(3);
			}
			// The fields are set one by one, so a JSON failure keeps those set before the failing
			// key, leaves the rest unset, and the entity is still added to the list.
			try {
				JSONObject js = new JSONObject(latLngInfo);
				item.setId(js.getString("routeId"));
				item.setLength(Double.parseDouble(js.getString("length")));
				item.setStartTime(js.getString("startTime"));
				item.setTimeSpan(js.getInt("timeSpan"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			re.setItem(item);
			list.add(re);
		}
		return list;
	}

	public static String getName(String routId, int position) {
		String name = "";
		// The first 11 characters of the id are parsed with the pattern yMMddHHmmss and
		// reformatted as month-day time.
		SimpleDateFormat sf = new SimpleDateFormat("yMMddHHmmss");
		SimpleDateFormat sf1 = new SimpleDateFormat("MM-dd HH:mm:ss");
		try {
			name = sf1.format(sf.parse(routId.substring(0, 11)));
		} catch (Exception e) {
			e.printStackTrace();
			name = "未上传数据" + position;
		}
		return name;
	}
	public static void getFileList(Context cxt){
		try {
			// Opens and immediately closes the app-private file named route; nothing is returned,
			// and a missing file only prints a stack trace.
			cxt.openFileInput("route").close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
    /**
     * 十进制经纬度数据转换为六十进制
     */
    public static String convertToSexagesimal(double num, int type) {
        // Works on the absolute value: degrees are the whole part, minutes the whole part of the
        // fraction times 60, seconds the truncated fraction of that times 60, so 39.5 with type 0
        // gives 39°30′0″N.
        int du = (int) Math.floor(Math.abs(num));
        double temp = getdPoint(Math.abs(num)) * 60;
        int fen = (int) Math.floor(temp);
        int miao = (int) (getdPoint(temp) * 60);
        String unit = "";
        // Type 0 selects N and any other type E; a negative input keeps a leading minus sign
        // rather than switching to S or W, so -116.25 with type 1 gives -116°15′0″E.
        if (type == 0) {
            unit = "N";
        } else {
            unit = "E";
        }
        if (num < 0) {
            return "-" + du + "°" + fen + "′" + miao + "″" + unit;
        }
        return du + "°" + fen + "′" + miao + "″" + unit;
    }

    public static double getdPoint(double num) {
        String s;
        double f = num;
        // The cast truncates toward zero, so a negative num yields a negative fraction;
        // convertToSexagesimal passes absolute values.
        int fInt = (int) f;
        s = Double.toString(f);
        BigDecimal b1 = new BigDecimal(s);
        s = Integer.toString(fInt);
        BigDecimal b2 = new BigDecimal(s);
        // BigDecimal over Double.toString subtracts without binary rounding error, but floatValue
        // then cuts the fraction to float precision, about seven significant digits, before it is
        // widened back to double.
        float dPoint = b1.subtract(b2).floatValue();
        return dPoint;
    }
	/**
	 * 根据海拔值，确定GPS信号值
	 */
	public static int getGPSxinhao(double altitude) {
		// Above 0 up to 30 gives 80, above 30 up to 100 gives 40, and zero, negative or above 100
		// gives 10; NaN fails every comparison and also gives 10.
		int i = 10;
		if ((altitude <= 0) || (altitude > 100)) {
            i = 10;
		} else if ((altitude <= 100) && (altitude > 30)) {
			i = 40;
		} else if (altitude <= 30) {
			i = 80;
		}
		return i;
	}
	/**
	 * 根据GPS信号值，选取对应的信号好的背景图片
	 */
	public static int getGPSBgByxinhao(int progress) {
		// Levels up to 20 use progressbar_gps_cha, 21 to 50 yiban and 51 to 100 good, while
		// anything above 100 falls back to cha; the levels 10, 40 and 80 from getGPSxinhao land in
		// cha, yiban and good respectively.
		int i = R.drawable.progressbar_gps_cha;
		if (progress >20) {
            if (progress <= 50) {
                i = R.drawable.progressbar_gps_yiban;
            } else if (progress <= 100) {
                i = R.drawable.progressbar_gps_good;
            }
		}
		return i;
	}
	/**
	 * 根据轨迹点，计算每公里时间
	 */
	public static List<Integer> getPersonRoutInfoKM(List<PositionEntity> tempList){
		// tempLc holds metres since the current split start si, and sp the pause time inside that
		// split. A split closes at the first point where the total exceeds 1000 m; its time is the
		// update time there minus that at si, less sp. Distance past 1000 m is dropped rather than
		// carried, and a final split under 1000 m yields no entry.
		List<Integer> times=new ArrayList<Integer>();
		float tempLc = 0;
		int sp = 0,si=0;
		// si+1 is evaluated only once, so the loop always starts at index 1; later changes to si
		// only move the split start.
		for (int i = si+1; i < tempList.size(); i++) {
			if ((tempList.get(i).getLatitude() == tempList.get(i - 1).getLatitude())
					&& (tempList.get(i).getLongitutde() == tempList.get(i - 1)
							.getLongitutde())) {
				// Steps over the point after the repeated pair and charges the time of the leg out
				// of the repeated point to sp, so a 20-unit pause there leaves the split 20
				// shorter.
				i++;
				if (i < tempList.size()) {
					sp += (int)(tempList.get(i).getUpdateTime()
							- tempList.get(i - 1).getUpdateTime());
				}
			} else {
				tempLc += AMapUtils.calculateLineDistance(
						new LatLng(tempList.get(i - 1).getLatitude(), tempList
								.get(i - 1).getLongitutde()), new LatLng(
								tempList.get(i).getLatitude(), tempList.get(i)
										.getLongitutde()));
				if (tempLc > 1000) {
					int timeSp = (int)(tempList.get(i).getUpdateTime() - tempList
							.get(si).getUpdateTime())-sp;
					times.add(timeSp);
					si = i;
					tempLc = 0;
					sp = 0;
				}
			}
		}
		return times;
	}
	/**
	 * 计算最快时间
	 */
	public int getFastTime(List<PositionEntity> routList, double lc) {
		// Slides a window over the points, with tempLc the metres from start j to end endPoint.
		// For each start the end is pushed forward until the window covers at least lc kilometres,
		// and the smallest update-time difference over all such windows is kept; the result is 0
		// when no window reaches lc.
		int time = 0;
		double tempLc = 0;
		int endPoint=0;
		for (int j = 0; j < routList.size(); j++) {
			// Advancing the start removes the leg from j-1 to j, which keeps the window's distance
			// to endPoint valid without summing it again.
			if(j!=0){
	    		  tempLc-=AMapUtils.calculateLineDistance(new LatLng(routList.get(j-1).getLatitude(),routList.get(j-1).getLongitutde()), new LatLng(routList.get(j).getLatitude(),
	    				  routList.get(j).getLongitutde()));
	    	  }
			for (int i = endPoint; i < routList.size(); i++) {
			  // At i equal to endPoint the leg into endPoint is already in tempLc, so it is not
			  // added twice.
			  if(i != endPoint){
				  tempLc += AMapUtils.calculateLineDistance(new LatLng(routList
						.get(i - 1).getLatitude(), routList.get(i - 1)
						.getLongitutde()), new LatLng(routList.get(i)
						.getLatitude(), routList.get(i).getLongitutde()));
			  }
				if (tempLc / 1000 >= lc) {
					int temTime = (int) (routList.get(i).getUpdateTime() - routList
							.get(j).getUpdateTime());
					// time 0 means no window has been found yet, so the first hit always sets it.
					if(time>temTime || time==0)
					  time = temTime;
					endPoint = i;
					break;
				}
			}
			// If even the window ending at the last point is shorter than lc, later starts can
			// only be shorter, so the search stops.
			if (tempLc / 1000 < lc) {
				break;
			}
		}
		return time;
	}
		/**
		 * 计算最快时间
		 */
	public int getFastTimeParent(int lc,List<List<PositionEntity>> tempList_){
        LogUtil.e("getFastTimeParent", tempList_.size() + "----tempList--size--");
		int time=0;
		// Windows never cross segment boundaries; a segment returning 0 because it is too short
		// for lc is ignored, and the result is the smallest non-zero time, or 0 if none qualify.
		for(List<PositionEntity> list:tempList_){
			int t=getFastTime(list, lc);
			if(t!=0&&(time>t||time==0))
			   time=t;
		}
		return time;
	}
	/**
	 * 根据跑步数据表中的公里数据，计算每公里数据,第一个计算方式得到的
	 */
	public static List<Integer> getPersonRoutInfoKM_2(List<RouteAnalysis> tempList){
		List<Integer> times = new ArrayList<Integer>();
		for (int i = 0; i < tempList.size(); i++) {
			  // Each record's time is copied unchanged, so callers get whatever the records store.
			  times.add(tempList.get(i).getTime());
			}
		return times;
	}
	
	/**
	 * 根据跑步数据表中的公里数据，计算每公里数据,第二个计算方式得到的
	 */
	public static List<Integer> getPersonRoutInfoKM_1(List<RouteAnalysis> tempList) {
		List<Integer> times = new ArrayList<Integer>();
		for (int i = 0; i < tempList.size(); i++) {
			// Records hold cumulative times, so each split is the difference from the previous
			// record: 300, 610, 905 give 300, 310, 295.
			if (i == 0) {
				times.add(tempList.get(i).getTime());
			} else {
				times.add(tempList.get(i).getTime()
						- tempList.get(i - 1).getTime());
			}
		}
		return times;
	}
	
	/**
	 * 根据跑步数据表中的GPS数据，生成分段配速数据
	 */
	public static List<Map<String, Double>> getPaceListFromRemont(List<PositionEntity> list,int unit) {
		List<Map<String, Double>> result = new ArrayList<Map<String, Double>>();
		double tempLength = 0;
		double lastLength = 0;
		double tempTime = 0;
		double lastTime = 0;
		double pauseTime = 0;
		// Drops a trailing point that repeats the one before it, so the list does not end on a
		// pause pair; the element is removed from the caller's list.
		if (list.size() > 2) {
			PositionEntity currPoint = list.get(list.size() - 1);
			PositionEntity lastPoint = list.get(list.size() - 2);
			if (currPoint.getLatitude() == lastPoint.getLatitude()
					&& currPoint.getLongitutde() == lastPoint.getLongitutde()) {
				list.remove(list.size() - 1);
			}
		}
		int count = 1;
		for (int i = 1; i < list.size(); i++) {
			PositionEntity currPoint = list.get(i);
			PositionEntity lastPoint = list.get(i - 1);
			if ((currPoint.getLatitude() == lastPoint.getLatitude() && currPoint
					.getLongitutde() == lastPoint.getLongitutde())) {
				// As in getPersonRoutInfoKM, the point after a repeated pair is stepped over and
				// its leg's time goes into pauseTime, which is subtracted from the next emitted
				// split and then reset.
				i++;
				if (i < list.size()) {
					pauseTime += (int) (list.get(i).getUpdateTime() - list
							.get(i - 1).getUpdateTime());
				}
			} else {
				double currLength = AMapUtils.calculateLineDistance(new LatLng(
						lastPoint.getLatitude(), lastPoint.getLongitutde()),
						new LatLng(currPoint.getLatitude(), currPoint
								.getLongitutde()));
				tempLength += currLength;
				double currTime = currPoint.getUpdateTime()
						- lastPoint.getUpdateTime();
				tempTime += currTime;
				// tempLength and tempTime accumulate since the last unit boundary, while
				// lastLength and lastTime keep those totals from before the current leg for
				// interpolation.
				if (tempLength < unit) {
					lastLength = tempLength;
					lastTime = tempTime;
					// At the final point a remainder under 10 is merged into the previous entry by
					// adding its length to km and its time to time; otherwise it becomes its own
					// entry with km as the cumulative distance, e.g. 2 full units of 1000 plus 350
					// gives 2350.
					if (i == list.size() - 1){
						if(lastLength<10){
							double lastKmValue = result.get(result.size()-1).get("km");
							double lastTimeValue = result.get(result.size()-1).get("time");
							Map<String,Double> map = new HashMap<String, Double>();
							map.put("km",lastKmValue+lastLength);
							map.put("time",lastTimeValue+lastTime-pauseTime);
							result.remove(result.size()-1);
							result.add(map);
						}
						else{
							Map<String,Double> map = new HashMap<String, Double>();
							map.put("km", ((count-1) * unit + tempLength));
							map.put("time",tempTime-pauseTime);
							result.add(map);
						}
					}
				} else if (tempLength >= unit) {
					// Interpolates inside the leg that crossed the boundary: with unit 1000,
					// lastLength 950, lastTime 300 and a 100 m leg taking 20, lengthDiff is 50 and
					// timeDiff 10, so the split time is 310 less pauses, and 50 m with time 10
					// carry into the next split.
					double lengthDiff = unit - lastLength;
					double timeDiff = lengthDiff / currLength
							* (currTime);
					Map<String, Double> map = new HashMap<String, Double>();
					map.put("km", 1.0 * unit * (count));
					map.put("time",
							(lastTime + timeDiff - pauseTime));
					tempLength = currLength - lengthDiff;
					tempTime = currTime -timeDiff;
					pauseTime = 0;
					count++;
					result.add(map);
				}
			}
		}
		return result;
	} 
	public static List<Map<String, Double>> getPaceListFromLocal(List<RouteAnalysis> analysis,int perFlag){
		List<Map<String, Double>> result = new ArrayList<Map<String, Double>>();
		// Records hold cumulative length and time at split points. The first split scales its time
		// by perFlag over the recorded length, so 1050 m in 315 with perFlag 1000 gives 300; an
		// empty list throws on get(0).
		double lengthFirst = analysis.get(0).getLength();
		double lengthFirstDiff = lengthFirst-perFlag;
                double timeFirstTemp = analysis.get(0).getTime();
                double timeFirst = (1-lengthFirstDiff/lengthFirst)*timeFirstTemp;
                Map<String, Double> mapFirst = new HashMap<String, Double>();
                mapFirst.put("km", 1.0*perFlag);
                mapFirst.put("time",timeFirst);
    	    result.add(mapFirst);
		for(int i = 1;i<analysis.size();i++){
		double length = analysis.get(i).getLength();
		// lengthDiff is how far record i overshoots its nominal boundary (i+1)*perFlag; middle
		// splits scale their time delta by 1 - lengthDiff/perFlag, so 2040 m with a delta of 310
		// gives 0.96 * 310 = 297.6.
		double lengthDiff = length - (i+1)*perFlag;
		Map<String,Double> map = new HashMap<String,Double>();
    	// For the last record an overshoot under 20 reports the recorded length with the unscaled
    	// time delta; a larger overshoot reports km as the boundary plus the overshoot, also with
    	// the unscaled delta.
    	if(i == analysis.size()-1){
    		if(lengthDiff < 20){
    			map.put("km", analysis.get(i).getLength());
    			map.put("time",(double)(analysis.get(i).getTime()-analysis.get(i-1).getTime()));
    		}else{
    			double lengthLast = analysis.get(i).getLength() - (i + 1)*perFlag;
    			double timeLast = analysis.get(i).getTime()-analysis.get(i-1).getTime();
    			if(lengthLast != 0.0){
    			    map.put("km",(i+1)*perFlag+lengthLast);
    			    map.put("time", timeLast);
    			}
    		}
		}else{
			    double timeTemp = analysis.get(i).getTime()-analysis.get(i-1).getTime();
			    double time = (1-lengthDiff/perFlag)*timeTemp;
    			map.put("km", 1.0*(i+1)*perFlag);
    			map.put("time", time);
    		}
		result.add(map);
		}
		return result;
	}
	public static List<Map<String, Double>> getRateAnalyseList(List<RouteAnalysis> analysis,int per){
		List<Map<String, Double>> result = new ArrayList<Map<String, Double>>();
    	for(int i = 0;i<analysis.size();i++){
    	Map<String,Double> map = new HashMap<String,Double>();
    	if(i == 0){
    		 map.put("km", 1.0*(i+1)*per);
    		 // Rate is steps per minute from cumulative step and time records: the first record
    		 // uses its own totals, later ones the differences, so 180 steps over 60 gives 180. km
    		 // is the nominal boundary (i+1)*per, not the recorded length.
    		 map.put("rate", 1.0*60*analysis.get(i).getStep()/analysis.get(i).getTime());
    	}else{
    		 map.put("km", 1.0*(i+1)*per);
    		 map.put("rate",60*1.0*(analysis.get(i).getStep()-analysis.get(i-1).getStep())/(analysis.get(i).getTime()-analysis.get(i-1).getTime()));
    	 }
    	result.add(map);
    	}
		return result;
	}
	
	public static List<Map<String, Double>> getStepAnalyseList(List<RouteAnalysis> analysis,int per){
		List<Map<String, Double>> result = new ArrayList<Map<String, Double>>();
    	for(int i = 0;i<analysis.size();i++){
    	Map<String,Double> map = new HashMap<String,Double>();
    	double step;
    	if(i == 0){
    		 // steps holds distance per step, per divided by the steps in the split, so 1000 over
    		 // 800 steps gives 1.25; a split with no steps reports 0 instead of dividing.
    		 map.put("km", 1.0*(i+1)*per);
    		 step = analysis.get(i).getStep();
    		 if(step!=0.0)
    		   map.put("steps", 1.0*per/step);
    		 else
    		   map.put("steps", 0.0);
    	}else{
    		 map.put("km", 1.0*(i+1)*per);
    		 step = (analysis.get(i).getStep()-analysis.get(i-1).getStep());
   		   if(step!=0.0)
    		   map.put("steps", 1.0*per/step);
    		 else
    		   map.put("steps", 0.0);
    	 }
    	result.add(map);
    	}
		return result;
	}

	public static double getLengthByRuteList(List<PositionEntity> list) {
		double length = 0;
		// Same pause rule as getLicheng, applied to a single flat list; the result is in metres.
		for (int i = 1; i < list.size(); i++) {
			if (list.get(i).getLatitude() == list.get(i - 1).getLatitude()
					&& list.get(i).getLongitutde() == list.get(i - 1)
							.getLongitutde()) {
				i++;
			} else {
				length += AMapUtils.calculateLineDistance(new LatLng(list
						.get(i).getLatitude(), list.get(i).getLongitutde()),
						new LatLng(list.get(i - 1).getLatitude(), list
								.get(i - 1).getLongitutde()));
			}
		}
		return length;
	}

	public static long getTimeSpan(List<PositionEntity> list) {
		long time;
		if (list.size() == 0)
			time = 0;
		else {
			// Starts from the last point's update time, which equals the span only when times are
			// relative to the first point, as getTimeSpanFromLocal arranges. Each repeated pair
			// subtracts the leg after it: times 0, 10, 20, 50, 60 with point 2 equal to point 1
			// subtract 50 - 20, giving 30.
			time = list.get(list.size() - 1).getUpdateTime();
			for (int i = 1; i < list.size(); i++) {
				if (list.get(i).getLatitude() == list.get(i - 1).getLatitude()
						&& list.get(i).getLongitutde() == list.get(i - 1)
								.getLongitutde()) {
					if((i+1)<list.size()){
						long pauseTime = list.get(i + 1)
								.getUpdateTime() - list.get(i).getUpdateTime();
						time -= pauseTime;
					}
				}
			}
		}
		return time;
	}
	public static long getTimeSpanFromLocal(List<PositionEntity> list) {
		if (list.size() != 0) {
		List<PositionEntity> tempList = new ArrayList<PositionEntity>();
		// Update times are divided by 1000 and rebased on the first point, so milliseconds become
		// whole seconds from the start before getTimeSpan runs; new entities are filled so the
		// caller's points keep their times.
		long gstartTime = list.get(0).getUpdateTime()/1000;
		for(PositionEntity pe:list){
			PositionEntity pe1 =  new PositionEntity();
			pe1.setLatitude(pe.getLatitude());
			pe1.setLongitutde(pe.getLongitutde());
			pe1.setUpdateTime(pe.getUpdateTime()/1000-gstartTime);
			tempList.add(pe1);
            LogUtil.e("getTimeSpanFromLocal", pe1.getUpdateTime() + "<-----------");
		}
	    return getTimeSpan(tempList);
		}else
			return 0;
	}
	
	public static int getSWM(long RST, long EP_SP, long SP, List<Integer> stepList) {
        try {
            // stepList holds counts per 30-unit bucket starting at RST, and the window starts at
            // SP and lasts EP_SP. The start bucket contributes its count divided by 30 and scaled
            // by its unelapsed fraction, the following full buckets are summed, and the bucket at
            // the end contributes its count divided by 30 and scaled by the elapsed fraction.
            double startT = (SP - RST) / 30.0;//起始指针所在时间点
            int decade = (int) startT;
            double unit = startT - decade;
            int startStep = (int) (stepList.get(decade) / 30.0 * (1 - unit));
            int stepCache = 0;
            double ep_sp_time = EP_SP / 30.0;
            int ep_sp_time_decade = (int) ep_sp_time;
            double ep_sp_time_unit = ep_sp_time - ep_sp_time_decade;
            int ep_sp_unit_step = 0;
            // Example: with RST 0, SP 45, EP_SP 60 and buckets of 60, decade is 1 and unit 0.5, so
            // startStep is 1; ep_sp_time_decade is 2, buckets 2 and 3 add 120, and bucket 4 adds
            // nothing because the fraction is 0, giving 121. Buckets past the end of the list are
            // skipped.
            for (int i = decade + 1; i < ep_sp_time_decade + decade + 1; i++) {
                if (i < stepList.size()) {
                    stepCache += stepList.get(i);
                }
            }
            if (ep_sp_time_decade + decade + 1 < stepList.size()) {
                ep_sp_unit_step = (int) (stepList.get(ep_sp_time_decade + decade + 1) / 30.0 * ep_sp_time_unit);
            }
            return startStep + stepCache + ep_sp_unit_step;
        } catch (Exception e) {
            e.printStackTrace();
        }
		return 0;
	}
	
	public static List<Map<String, Double>> getRateAnalyseFromLocal(List<RouteAnalysis> analysis,int timeFlag) throws Exception{
		List<Integer> tempList = new ArrayList<Integer>();
		// Turns cumulative step totals into per-record counts; an empty list throws.
		tempList.add(analysis.get(0).getStep());
		for (int i = 1; i < analysis.size(); i++) {
			tempList.add(analysis.get(i).getStep()
					- analysis.get(i - 1).getStep());
		}
		List<Integer> timeList = new ArrayList<Integer>();
		timeList.add( analysis.get(0).getTime());
		for (int i = 1; i < analysis.size(); i++) {
			timeList.add(analysis.get(i).getTime()- analysis.get(i - 1).getTime());
		}
		List<Map<String, Double>> result = new ArrayList<Map<String, Double>>();
		int tempMins = 0;
		double tempSteps = 0;
		for (int i = 0; i < analysis.size(); i++) {
			// Every record counts as 30. When the running count equals timeFlag, the steps since
			// the previous emission go out with that record's cumulative time and both counters
			// reset. A timeFlag that is not a positive multiple of 30 is never matched, so only
			// the final record appears; it is always emitted with the remainder.
			tempMins += 30;
			tempSteps += tempList.get(i);
			if (i != (analysis.size() - 1)) {
				if (tempMins == timeFlag) {
					HashMap<String, Double> hashMap = new HashMap<String, Double>();
					hashMap.put("time", analysis.get(i).getTime()*1.0);
					hashMap.put("steps", tempSteps);
					result.add(hashMap);
					tempMins = 0;
					tempSteps = 0;
				}
			} else {
				HashMap<String, Double> hashMap = new HashMap<String, Double>();
				hashMap.put("time", analysis.get(i).getTime()*1.0);
				hashMap.put("steps", tempSteps);
				result.add(hashMap);
			}
		}	
		return result;
    
	}
	
	public static List<Map<String, Double>> getStepAnalyseListFromLocal(long timeDiff,List<RouteAnalysis> steps,List<Map<String, Double>> paceList){
        double stepTimeTemp;
        int stepInt;
		for(int i = 0;i<steps.size();i++){
			// Rewrites each record's step value in place, so this call changes the caller's list.
			RouteAnalysis analysis = steps.get(i);
		    if(i>0)
		    	analysis.setStep(analysis.getStep()-steps.get(i-1).getStep());
		}
        double stepDiff = 0;
        // stepDiff counts the steps in the first timeDiff units using 30-unit buckets plus a
        // fraction of the next bucket, and indexes past the end reuse the last bucket. With
        // timeDiff 15 and buckets of 60 there is no full bucket and half of bucket 0, so stepDiff
        // is 30.
        stepTimeTemp = (double) timeDiff / 30;//相差时间为30秒的匹数
        stepInt = (int) stepTimeTemp;
		for(int i = 0;i<stepInt;i++){
			if(i>=steps.size())
				stepDiff+=steps.get(steps.size()-1).getStep();
			else
				stepDiff+=steps.get(i).getStep();
		}
        double stepDecimal = stepTimeTemp - stepInt;
        if (stepInt >= steps.size())
            stepDiff += (double) steps.get(steps.size() - 1).getStep()
                    * stepDecimal;
        else
		   stepDiff += (double)steps.get(stepInt).getStep()*stepDecimal;

		double tempTime = 0;
		List<Double> timeList = new ArrayList<Double>();
		// Per-split times become cumulative times so that each split end can be placed on the
		// bucket timeline.
		for(int i = 0;i<paceList.size();i++){
		tempTime += paceList.get(i).get("time");
		timeList.add(tempTime);
		}
		
		List<Double> resultTemp = new ArrayList<Double>();
		for(int i = 0;i<timeList.size();i++){
			double time = timeList.get(i);//time为时间差，时间差段×当地步频
			double temp = (timeDiff+time) / 30;//相差时间为30秒的匹数
		    int intPart = (int)temp;
		    double stepTemp = 0;
			for(int j = 0;j<intPart;j++){//step相减得到这段的步数
				if(j<steps.size())
				  stepTemp+= steps.get(j).getStep();
			}
			double decimalPart = temp - intPart;//小数部分
			if(intPart<steps.size())
				stepTemp+=steps.get(intPart).getStep()*decimalPart;
			else
				stepTemp+=steps.get(steps.size()-1).getStep()*decimalPart;
			// This is the step count from offset timeDiff to the end of split i: continuing the
			// example, a split ending at 300 gives (15 + 300)/30 = 10.5, so 10 buckets of 60 plus
			// 30 make 630, and less 30 gives 600.
			resultTemp.add(stepTemp-stepDiff);
		}
		List<Map<String, Double>> result = new ArrayList<Map<String, Double>>();	
        Map<String, Double> hashMap = new HashMap<String, Double>();
        // The first entry's steps is distance per step, km over steps, so 1000 over 600 gives
        // about 1.67; later entries divide the increase in km by the increase in steps. A zero
        // step count gives 0, and an empty paceList throws.
        hashMap.put("km", paceList.get(0).get("km"));
        if(resultTemp.get(0)==0)
           hashMap.put("steps", 0.0);
        else
            hashMap.put("steps",
        		paceList.get(0).get("km")/resultTemp.get(0));
        	result.add(hashMap);
		for(int i = 1;i<resultTemp.size();i++){
			Map<String, Double> map = new HashMap<String, Double>();
	        map.put("km",paceList.get(i).get("km"));
	        double length = paceList.get(i).get("km")-paceList.get(i-1).get("km");
	        double stepTemp = resultTemp.get(i)-resultTemp.get(i-1);
	        double step;
	        if(stepTemp==0)
	           step = 0.0;
	        else
	           step = length/stepTemp;
	        map.put("steps", step);
	        result.add(map);
		}
		return result;
		
	}
	
	/**
	 * Each entry is one 30-unit bucket. Whenever the running total is a multiple of timeFlag, the
	 * steps since the last emission go out with that total as time, and the total is not reset:
	 * timeFlag 60 and five buckets of 50 give (60, 100), (120, 100), (150, 50). The last bucket is
	 * always emitted, and a timeFlag of 0 throws ArithmeticException.
	 */
	public static List<Map<String, Double>> getRateAnalyseFromRemont(List<Integer> analysis,int timeFlag){
		List<Map<String, Double>> result = new ArrayList<Map<String, Double>>();
		int tempMins = 0;
		double tempSteps = 0;
		for (int i = 0; i < analysis.size(); i++) {
			tempMins += 30;
			tempSteps += analysis.get(i);
			if (i != (analysis.size() - 1)) {
				if (tempMins % timeFlag == 0) {
					Map<String, Double> map = new HashMap<String, Double>();
					map.put("time", tempMins*1.0);
					map.put("steps", tempSteps);
					result.add(map);
					tempSteps = 0;
				}
			} else {
				Map<String, Double> map = new HashMap<String, Double>();
				map.put("time", tempMins*1.0);
				map.put("steps", tempSteps);
				result.add(map);
				}
			}
			return result;
	}
	
	/**
	 * Same computation as getStepAnalyseListFromLocal, but steps already holds per-bucket integer
	 * counts and is not modified; an empty steps or paceList throws.
	 */
	public static List<Map<String, Double>> getStepsAnalyseForRemount(long timeDiff,List<Map<String, Double>> paceList,List<Integer> steps) throws Exception{
	    double stepTimeTemp;
		int stepInt;
        double stepDiff = 0;
        stepTimeTemp = (double) timeDiff / 30;//相差时间为30秒的匹数
        stepInt = (int) stepTimeTemp;
		for(int i = 0;i<stepInt;i++){//step相减得到这段的步数
			if(i>=steps.size())
				stepDiff+=steps.get(steps.size()-1);
			else
				stepDiff+=steps.get(i);
		}
        double stepDecimal = stepTimeTemp - stepInt;
        if (stepInt >= steps.size())
        	stepDiff += (double) steps.get(steps.size() - 1) * stepDecimal;
        else
		   stepDiff += (double)steps.get(stepInt) * stepDecimal;
        
		double tempTime = 0;
		List<Double> timeList = new ArrayList<Double>();
		for(int i = 0;i<paceList.size();i++){
		tempTime += paceList.get(i).get("time");
		timeList.add(tempTime);
		}
		
		List<Double> resultTemp = new ArrayList<Double>();
		for(int i = 0;i<timeList.size();i++){
			double time = timeList.get(i);//time为时间差，时间差段×当地步频
			double temp = (timeDiff+time) / 30;//相差时间为30秒的匹数
		    int intPart = (int)temp;
		    double stepTemp = 0;
			for(int j = 0;j<intPart;j++){//step相减得到这段的步数
				if(j<steps.size())
				  stepTemp+= steps.get(j);
			}
			double decimalPart = temp - intPart;//小数部分
			if(intPart<steps.size())
				stepTemp+=steps.get(intPart)*decimalPart;
			else
				stepTemp+=steps.get(steps.size()-1)*decimalPart;
			resultTemp.add(stepTemp-stepDiff);
		}
		List<Map<String, Double>> result = new ArrayList<Map<String, Double>>();	
        Map<String, Double> hashMap = new HashMap<String, Double>();
        hashMap.put("km", paceList.get(0).get("km"));
        if(resultTemp.get(0)==0)
           hashMap.put("steps", 0.0);
        else
            hashMap.put("steps",
        		paceList.get(0).get("km")/resultTemp.get(0));
        	result.add(hashMap);
		for(int i = 1;i<resultTemp.size();i++){
			Map<String, Double> map = new HashMap<String, Double>();
	        map.put("km",paceList.get(i).get("km"));
	        double length = paceList.get(i).get("km")-paceList.get(i-1).get("km");
	        double stepTemp = resultTemp.get(i)-resultTemp.get(i-1);
	        double step;
	        if(stepTemp==0)
	           step = 0.0;
	        else
	           step = length/stepTemp;
	        map.put("steps", step);
	        result.add(map);
		}
		return result;
	}
	
	 public static List<RouteAnalysis> getStepRatesFromLocal(List<RouteAnalysis> analysisForRate,int stepNum,int costTime) throws Exception {
		 List<RouteAnalysis> analysis=new ArrayList<RouteAnalysis>();
		 RouteAnalysis routeAnalysis;
		 // timeTemp counts 30 for each record on the assumption that records sit 30 apart; a null
		 // last record adds nothing and is replaced by a record at costTime with step stepNum,
		 // while nulls before the last are copied unchanged.
		 int timeTemp=0;
		 for(int i=0;i<analysisForRate.size();i++){
			 routeAnalysis=analysisForRate.get(i);
			 if(i==analysisForRate.size()-1){
				 if(routeAnalysis!=null){
					 timeTemp+=30;
					 analysis.add(routeAnalysis);
				 }else{
					 RouteAnalysis routeAnalysisLast=new RouteAnalysis();
                     routeAnalysisLast.setTime(costTime);
                     routeAnalysisLast.setStep(stepNum);
                     analysis.add(routeAnalysisLast);
				 }
			 }else{
				 timeTemp+=30;
				 analysis.add(routeAnalysis);
			 }
		 }
         // Pads out to costTime with records every 30 that carry stepNum, plus one at exactly
         // costTime for any remainder: three records (timeTemp 90) and costTime 155 add records at
         // 120, 150 and 155.
         if (costTime > timeTemp) {
             int intPart = (costTime - timeTemp) / 30;
             int rest = (costTime - timeTemp) % 30;
             for (int i = 0; i < intPart; i++) {
                 timeTemp += 30;
                 RouteAnalysis routeAnalysisLast = new RouteAnalysis();
                 routeAnalysisLast.setTime(timeTemp);
                 routeAnalysisLast.setStep(stepNum);
                 analysis.add(routeAnalysisLast);
             }
             if (rest > 0) {
                 RouteAnalysis routeAnalysisLast = new RouteAnalysis();
                 routeAnalysisLast.setTime(timeTemp + rest);
                 routeAnalysisLast.setStep(stepNum);
                 analysis.add(routeAnalysisLast);
             }
         }
		 return analysis;
	 }
}
