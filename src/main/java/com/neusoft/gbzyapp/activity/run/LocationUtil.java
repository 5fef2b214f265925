/*
 * Filters raw AMap fixes before they are recorded, using state held in static fields shared by
 * every caller. initFirstVoliad holds back the first fix and checks the second against it. The
 * two-argument checkLocationIsVolid accepts a fix by its speed from the previous one, and the
 * one-argument overload keeps a three-point window and drops a point that makes a sharp turn.
 * getAngleOfThreadPoint and isLastLocationIsValid supply that turn test, and showMsg_1 appends
 * debug lines to a file.
 */
package com.neusoft.gbzyapp.activity.run;

import com.amap.api.location.AMapLocation;
import com.neusoft.gbzyapp.util.FileUtil;
import com.neusoft.gbzyapp.util.LatlngUtil;
import com.neusoft.gbzyapp.util.run.RunDataUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 1初始化算法 2剔出算法
 *
 */
public class LocationUtil {
	//用于存储查找是否符合要求
	static List<AMapLocation> location = new ArrayList<AMapLocation>(4);
	/**
	 * Number of consecutive speed rejections; at 4 the next fix is accepted regardless.
	 */
	static int count = 0;
	public static AMapLocation checkLocationIsVolid(
			AMapLocation arg0,AMapLocation arg1) {
		// A newer fix is rejected when elapsed ms per metre is 100 or less, which is 10 m/s or
		// faster; e.g. 3000 ms over 6 m gives 500 and is kept, while 3000 ms over 50 m gives 60
		// and is dropped. A later fix with zero distance divides by 0.0f, gives infinity and is
		// kept.
		if(arg1.getTime() < arg0.getTime() && arg1.distanceTo(arg0) < 1){
			arg1 = null;
		}else{
			if((arg1.getTime()-arg0.getTime())/arg1.distanceTo(arg0) > 100 || count >= 4){
				count = 0;
			}else{
					count ++;
					return null;
			}
		}
		return arg1;
	}

	static AMapLocation tempLocation;
	/**
	 * Only the first call stores tempLocation and returns null; later calls check the new fix
	 * against that stored fix.
	 */
	public static AMapLocation initFirstVoliad(AMapLocation aMapLocation) {
		if(tempLocation == null){
			tempLocation = aMapLocation;
			aMapLocation = null;
		}else{
			//如果不为空开始判断两点距离是否超过 1m
			aMapLocation = checkLocationIsVolid(tempLocation, aMapLocation);
		}
		return aMapLocation;
	}
	
	/**
	 * 剔出算法2
	 * 第一阶段 前2个点被采用 从第三个点开使组装3个点进行角度运算 小于130则被剔出
	 * 第二阶段 如果第一阶段前3个点 不满足要求 则 相加第四个点 去掉第一个点则 变成234 5去一则 345
	 * 实际算法依次往下逐点计算除第一个点外。
	 * @param aMapLocation
	 * @return
	 */
	public static AMapLocation checkLocationIsVolid(AMapLocation aMapLocation){
		// The first two points are passed through; from the third on, the window is always three
		// points when tested and two afterwards.
		if(location.size() < 2){
			location.add(aMapLocation);
		}else{
			location.add(aMapLocation);
			//开始计算角度 小于130则舍弃第一个点
			if(isLastLocationIsValid(location))
			{
				//拿到当前最后一个点，并且移出第一个点
				showMsg_1("=------->" + location.size());
				location.remove(0);
			}
			else
			{
				//移出第一个点
				location.remove(0);
				//防止小于130的点被保存
				aMapLocation = null;
			}
		}
		return aMapLocation;
	}

	/**
	 * Appends a timestamped line to the "latLngTest" file; write errors are printed and swallowed.
	 */
	public static void showMsg_1(String msg){
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
		try {
			String s = sdf.format(System.currentTimeMillis())+"--->"+msg +"---->" +"\r\n";
			FileUtil.saveBinaryFile_append(RunDataUtil.ROUTE_CACHE_PATH_TEST + "/test", "latLngTest", s.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 计算传过来的三个点在中间点处的夹角
	 * @param args
	 * [0 -2]
	 * @return
	 */
	public static int getAngleOfThreadPoint(AMapLocation ...args){
		int angle1 = LatlngUtil.getInstances().getDirectionJiaodu(args[1].getLatitude(),args[1].getLongitude(),args[0].getLatitude(),args[0].getLongitude());
		int angle2 = LatlngUtil.getInstances().getDirectionJiaodu(args[1].getLatitude(),args[1].getLongitude(),args[2].getLatitude(),args[2].getLongitude());
		// Takes the bearings from the middle point to each end and folds their difference into
		// 0–180; e.g. 10 and 350 give 340, folded to 20, while a straight line gives 180.
		return Math.abs(angle2 - angle1) > 180 ? 360 - Math.abs(angle2-angle1): Math.abs(angle2-angle1);
	}
	
	/**
	 * 判断当前最新点是否有效 角度不大于130则无效
	 * 算法逻辑记录
	 * 角度计算,计算方式,第一个点和第二个点的角度
	 * 第二个点和第三个角度
	 * 然后用ABS绝对值。大于180的用360 减去值，用于保证角度范围是0-180之间
	 */
	public static boolean isLastLocationIsValid(List<AMapLocation> list){
		// More than 130 degrees at the middle point counts as a gentle turn and keeps the newest
		// point.
		if(getAngleOfThreadPoint(list.get(0),
							 	 list.get(1),
							 	 list.get(2)) > 130){
			return true;
		}else{
			return false;
		}
	}
}
