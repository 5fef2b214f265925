/*
 * Android helpers for the run screens, all static and stateless, each acting only on the context,
 * activity or views it is given. One group reads device state: whether the GPS provider is on,
 * with a dialog that either opens location settings or finishes the activity, and whether the
 * app's task is on top. Another turns numbers into display: an AQI grade label, a food picture and
 * caption for a calorie total, and a landmark picture and caption for a distance. One more sizes a
 * ListView to its first row.
 */
package com.neusoft.gbzyapp.util.run;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.smxk.app.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class RunUIUtil {

	/**
	 * Measures only row 0 and uses its natural width for the whole list; with no rows the width
	 * becomes 0, and with no adapter the layout is left as it is.
	 */
	public static void setListViewWidthBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalWidth = 0;
		if (listAdapter.getCount() > 0) {
			View listItem = listAdapter.getView(0, null, listView);
			// Zero for both specs is UNSPECIFIED mode, so the row reports the width its content
			// wants rather than one bounded by a parent.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalWidth = listItem.getMeasuredWidth(); // 取第一个子项的宽度
		}

		// The list needs layout params already set, for example by sitting in a parent, or the
		// width assignment throws.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.width = totalWidth;
		listView.setLayoutParams(params);
	}

	/**
	 * Only the GPS provider is checked, so network-only location still yields false.
	 */
	public static boolean isOpenGPS(Context mContext) {
		LocationManager locationManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		// 是否开启了GPS卫星定位
		boolean gps = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		return gps;
	}

	public static void showOpenGPSDialog(Context mContext, final Activity activity) {
		AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
		ab.setMessage("您的GPS服务未开启，暂时无法跑步，请开启");
		// Not cancelable, so Back cannot dismiss it and the user has to choose one of the two
		// buttons.
		ab.setCancelable(false);
		// The 是 label sits on the negative button and opens settings, while 否 on the positive
		// button closes the activity.
		ab.setNegativeButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 进入GPS设置界面
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				try {
					// Request code 0 routes the return from settings to the activity's
					// onActivityResult.
					activity.startActivityForResult(intent, 0);
				} catch (ActivityNotFoundException ex) {
					// 找不到定位设置界面时进入通用设置界面
					intent.setAction(Settings.ACTION_SETTINGS);
					try {
						activity.startActivityForResult(intent, 0);
					} catch (Exception e) {
					}
				}
			}
		});
		ab.setPositiveButton("否", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		});
		ab.show();
	}

	public static String judgeAirQuilityByAQI(int aqi) {// 判断空气质量级别
		String quit = "";
		// Negative AQI gives an empty string. The first three upper bounds are exclusive, so 50 is
		// 良; 200 and 300 stay in their bands and 301 is 严重污染.
		if (aqi < 0) {
			quit = "";
		} else if (aqi < 50) {
			quit = "优";
		} else if (aqi < 100) {
			quit = "良";
		} else if (aqi < 150) {
			quit = "轻度污染";
		} else if (aqi <= 200) {
			quit = "中度污染";
		} else if (aqi <= 300) {
			quit = "重度污染";
		} else {
			quit = "严重污染";
		}
		return quit;
	}

	/**
	 * 判断程序是否在前端正在运行 return true：正在前台; false:在后台或退出
	 */
	public static boolean isRunningForeground(Context mContext) {
		// Foreground means the top task's top activity class name starts with this package name;
		// an app activity whose class sits in another package reads as background.
		String packageName = mContext.getPackageName();
		String topActivityClassName = null;
		ActivityManager activityManager = (ActivityManager) (mContext
				.getSystemService(android.content.Context.ACTIVITY_SERVICE));
		// Only the single most recent task is asked for; on newer Android versions this list is
		// limited to the caller's own tasks.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
				.getRunningTasks(1);
		if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
			ComponentName topActivity = runningTaskInfos
					.get(0).topActivity;
			topActivityClassName = topActivity.getClassName();
		}

		System.out.println("packageName=" + packageName
				+ ",topActivityClassName=" + topActivityClassName);

		if (packageName != null && topActivityClassName != null
				&& topActivityClassName.startsWith(packageName)) {
			System.out.println("---> isRunningForeGround");
			return true;
		} else {
			System.out.println("---> isRunningBackGround");
			return false;
		}
	}
	
	/**
	 * 判断消耗量等于多少饭
	 * @param expend
	 * @param foodImageView
	 * @param runExpendTextView
	 */
	public static void runExpend(BigDecimal expend,ImageView foodImageView,TextView runExpendTextView){
		String details="";
		// One decimal place with DecimalFormat's default half-even rounding, so 0.25 formats as
		// 0.2.
		DecimalFormat df = new DecimalFormat("0.0");
		 String capo=""; 
		if(expend==null){
			expend=new BigDecimal(0);
		}
		double expenddouble = expend.doubleValue();
		 if(expenddouble<=80){
			 capo=df.format(expenddouble/80);
			 foodImageView.setImageResource(R.drawable.jidan);
			 // The total is printed with BigDecimal's own string form, unrounded, inside an orange
			 // font tag that Html.fromHtml renders along with the line break.
			 details="您本次跑步消耗了<font color='#f88840'>"+expend+"</font>千卡<br>"+"约等于"+capo+"个鸡蛋的热量";
		}else if(80<expenddouble&&expenddouble<=150){
			capo=df.format(expenddouble/150);
			foodImageView.setImageResource(R.drawable.naicha);
			details="您本次跑步消耗了<font color='#f88840'>"+expend+"</font>千卡<br>"+"约等于"+capo+"杯珍珠奶茶的热量";
		}else if(150<expenddouble&&expenddouble<=210){
			capo=df.format(expenddouble/210);
			foodImageView.setImageResource(R.drawable.mifan);
			details="您本次跑步消耗了<font color='#f88840'>"+expend+"</font>千卡<br>"+"约等于"+capo+"碗饭的热量";
		}else if(210<expenddouble&&expenddouble<=350){
			capo=df.format(expenddouble/350);
			foodImageView.setImageResource(R.drawable.qiaokeli);
			details="您本次跑步消耗了<font color='#f88840'>"+expend+"</font>千卡<br>"+"约等于"+capo+"片巧克力蛋糕的热量";
		}else if(350<expenddouble&&expenddouble<=540){
			capo=df.format(expenddouble/540);
			foodImageView.setImageResource(R.drawable.hanbao);
			details="您本次跑步消耗了<font color='#f88840'>"+expend+"</font>千卡<br>"+"约等于"+capo+"个巨无霸汉堡的热量";
		}else if(540<expenddouble&&expenddouble<=660){
			capo=df.format(expenddouble/660);
			foodImageView.setImageResource(R.drawable.roujuan);
			details="您本次跑步消耗了<font color='#f88840'>"+expend+"</font>千卡<br>"+"约等于"+capo+"个墨西哥肉卷的热量";
		}else if(660<expenddouble&&expenddouble<=880){
			capo=df.format(expenddouble/880);
			foodImageView.setImageResource(R.drawable.niupai);
			details="您本次跑步消耗了<font color='#f88840'>"+expend+"</font>千卡<br>"+"约等于"+capo+"斤牛排的热量";
		}else if(880<expenddouble&&expenddouble<=1150){
			capo=df.format(expenddouble/1150);
			foodImageView.setImageResource(R.drawable.quanjiatong);
			details="您本次跑步消耗了<font color='#f88840'>"+expend+"</font>千卡<br>"+"约等于"+capo+"个全家桶的热量";
		}else{
			capo=df.format(expenddouble/2100);
			foodImageView.setImageResource(R.drawable.zhaji);
			details="您本次跑步消耗了<font color='#f88840'>"+expend+"</font>千卡<br>"+"约等于"+capo+"只炸鸡的热量";
		}
		runExpendTextView.setText(Html.fromHtml(details));
	}
	/**
	 * 分享的时候判断消耗量
	 * @param expend
	 * @param foodImageView
	 * @param runExpendTextView
	 */
	public static void runExpendByShare(int expend,ImageView foodImageView,TextView runExpendTextView){
		String details="";
		DecimalFormat df = new DecimalFormat("0.0");
		 String capo="";
		 if(expend<=80){
			 // Dividing by 80.0 keeps this floating point; 60/80 in int arithmetic would be 0,
			 // while 60/80.0 = 0.75 formats as 0.8.
			 capo=df.format(expend/80.0);
			 foodImageView.setImageResource(R.drawable.jidan_big);
			 details="约等于<font color='#b3833e'>"+capo+"</font>个鸡蛋。";
		}else if(80<expend && expend<=150){
			capo=df.format(expend/150.0);
			foodImageView.setImageResource(R.drawable.naicha_big);
			details="约等于<font color='#b3833e'>"+capo+"</font>杯珍珠奶茶。";
		}else if(150<expend && expend<=210){
			capo=df.format(expend/210.0);
			foodImageView.setImageResource(R.drawable.mifan_big);
			details="约等于<font color='#b3833e'>"+capo+"</font>碗饭。 ";
		}else if(210<expend && expend<=350){
			capo=df.format(expend/350.0);
			foodImageView.setImageResource(R.drawable.qiaokeli_big);
			details="约等于<font color='#b3833e'>"+capo+"</font>片巧克力蛋糕。";
		}else if(350<expend && expend<=540){
			capo=df.format(expend/540.0);
			foodImageView.setImageResource(R.drawable.hanbao_big);
			details="约等于<font color='#b3833e'>"+capo+"</font>个巨无霸汉堡。";
		}else if(540<expend && expend<=660){
			capo=df.format(expend/660.0);
			foodImageView.setImageResource(R.drawable.roujuan_big);
			details="约等于<font color='#b3833e'>"+capo+"</font>个墨西哥肉卷。";
		}else if(660<expend && expend<=880){
			capo=df.format(expend/880.0);
			foodImageView.setImageResource(R.drawable.niupai_big);
			details="约等于<font color='#b3833e'>"+capo+"</font>斤牛排。";
		}else if(880<expend && expend<=1150){
			capo=df.format(expend/1150.0);
			foodImageView.setImageResource(R.drawable.quanjiatong_big);
			details="约等于<font color='#b3833e'>"+capo+"</font>个全家桶。";
		}else{
			capo=df.format(expend/2100.0);
			foodImageView.setImageResource(R.drawable.zhaji_big);
			details="约等于<font color='#b3833e'>"+capo+"</font>只炸鸡。";
		}
		runExpendTextView.setText(Html.fromHtml(details));
	}
	
	/**
	 * Picks a landmark by distance band, each band including its lower bound and excluding its
	 * upper, so 1.5 gives 黄山 and 32.0 or more gives 三亚; anything below 0.8, negatives included,
	 * gives 公交.
	 */
	public static void runExpendBuildByShare(double space,ImageView buildingsImageView,TextView runExpendBuildsTextView){
		String details="";
		if(space<0.8){
			// The picture is set as the view's background, not its image source as the food
			// helpers do.
			buildingsImageView.setBackgroundResource(R.drawable.gongjiao);
			details="相当于一站公交。";
		}else if(0.8<=space&&space<1.5){
			buildingsImageView.setBackgroundResource(R.drawable.gugong);
			details="相当于故宫的长度。";
		}else if(1.5<=space&&space<2.5){
			buildingsImageView.setBackgroundResource(R.drawable.huangshan);
			details="相当于登上黄山。";
		}else if(2.5<=space&&space<4.0){
			buildingsImageView.setBackgroundResource(R.drawable.njbuxingjie);
			details="相当于逛了一趟南京路步行街。";
		}else if(4.0<=space&&space<6.5){
			buildingsImageView.setBackgroundResource(R.drawable.njdaqiao);
			details="相当于横跨南京长江大桥。";
		}else if(6.5<=space&&space<9.0){
			buildingsImageView.setBackgroundResource(R.drawable.zhumulangmafeng);
			details="相当于登顶珠穆朗玛峰。";
		}else if(9.0<=space&&space<12.5){
			buildingsImageView.setBackgroundResource(R.drawable.yuanmingyuan);
			details="相当于绕圆明园一圈。";
		}else if(12.5<=space&&space<18.0){
			buildingsImageView.setBackgroundResource(R.drawable.xihu);
			details="相当于游西湖一圈。";
		}else if(18.0<=space&&space<32.0){
			buildingsImageView.setBackgroundResource(R.drawable.yingjilihaixia);
			details="相当于横穿英吉利海峡。";
		}else{
			buildingsImageView.setBackgroundResource(R.drawable.sanya);
			details="相当于横穿三亚。";
		}
		// Plain text here, since these captions carry no markup.
		runExpendBuildsTextView.setText(details);
	}
}
