/*
 * Shows one stored run as a list of per-kilometre or per-100-metre split times. On creation the
 * views and a small popup are built, then the route is downloaded by id. The byte response is
 * parsed into position points; the points are also cut into segments at repeated points, and
 * per-kilometre times are computed into the shared times list that the inner adapter renders. The
 * radio group recomputes times from the same points for the chosen unit and sets currentState.
 * currentState decides the row labels, the validity icon and whether tapping a row opens the
 * popup.
 */
package com.neusoft.gbzyapp.activity.personalInfor;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.neusoft.app.http.util.HttpInterface;
import com.neusoft.app.http.util.LoadDatahandler;
import com.neusoft.gbzyapp.activity.run.GBZYRunningBaseActivity;
import com.neusoft.gbzyapp.entity.PositionEntity;
import com.neusoft.gbzyapp.util.ByteDataUtil;
import com.neusoft.smxk.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 跑步历史记录分析界面
 */
public class HistoryEvenAnalyseActivity extends GBZYRunningBaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private ListView lvEvenAnalyse;// 事件列表
	private EvenAnalyseAdapter adapter;
	List<PositionEntity> list;
	/**
	 * The adapter reads this field on every call, so replacing it and calling notifyDataSetChanged
	 * refreshes the list; it stays empty, showing no rows, until a download succeeds.
	 */
	List<Integer> times = new ArrayList<Integer>();

	private RadioGroup rgPer;
	private ImageView backImageView;
	PopupWindow popupWindow;

	/**
	 * Holds KM or M; the initial KM matches the per-kilometre times computed after download.
	 */
	private int currentState = 0;
	private final int KM = 0;// 1公里
	private final int M = 1;// 100米
	// 有效时间设置
	final int VALID_TIME_KM = 130;// 130秒完成1公里为有效
	final int VALID_TIME_M =6; // 6秒完成100米

	/**
	 * 跑步历史记录分析页面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_historyeven_analyse);
		mContext = this;
		initView();
		initData();
	}

	/**
	 * setPosiontList appends each segment here and nothing shown clears it, so segments from
	 * repeated calls accumulate.
	 */
	List<List<PositionEntity>> tempList = new ArrayList<List<PositionEntity>>();

	// 初始化布局
	private void initView() {
		list = new ArrayList<PositionEntity>();
		backImageView = (ImageView) findViewById(R.id.backImageView);
		backImageView.setOnClickListener(this);
		rgPer = (RadioGroup) findViewById(R.id.rg_per);
		rgPer.setOnCheckedChangeListener(this);
		// 弹出框
		RelativeLayout view = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.view_popup_even_analyse, null);
		Drawable drawable = getResources().getDrawable(R.drawable.icon_ms_box);
		// The popup takes the minimum width and height of the icon_ms_box image.
		popupWindow = new PopupWindow(view, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// Together with outside-touchable and focusable, a background drawable lets touches
		// outside the popup dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 成绩列表
		lvEvenAnalyse = (ListView) findViewById(R.id.lv_histroy_even_analyse);
		adapter = new EvenAnalyseAdapter();
		lvEvenAnalyse.setAdapter(adapter);
		lvEvenAnalyse
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The popup opens only in per-kilometre mode and only for times strictly
						// under VALID_TIME_KM.
						if (times.get(position) < VALID_TIME_KM
								&& currentState != M) {
							ImageView imageView = (ImageView) view
									.findViewById(R.id.img_valid);
							int[] location = new int[2];
							imageView.getLocationOnScreen(location);
							// Places the popup's top-left corner at the icon's bottom-left corner
							// in screen coordinates.
							showPopupWindow((ViewGroup) parent, location[0],
									location[1] + imageView.getHeight());
						}
					}

				});
	}

	/**
	 * 弹出框显示
	 * 
	 * @param x
	 *            imageView左下角的横坐标
	 * @param y
	 *            imageView左下角的纵坐标
	 */
	protected void showPopupWindow(ViewGroup parent, int x, int y) {
		// Acts as a toggle: a tap while the popup is open only closes it.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			popupWindow.showAtLocation(parent, Gravity.LEFT | Gravity.TOP, x, y);
		}
	}

	/**
	 * 触摸屏幕消失弹出框
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch the activity receives closes an open popup, then normal handling continues.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		return super.onTouchEvent(event);
	}

	// 初始化数据
	public void initData() {

		String routeUrl;
		getIntent().getStringExtra("");
		// The route id comes from the launching intent's extras; an intent without extras makes
		// this line throw.
		String routeId = getIntent().getExtras().getString("routeId");
		routeUrl = com.neusoft.gbzyapp.ConstValue.SERVER + "/DEyes/"
				+ "downloadRoute.do?" + "appId="
				+ "YOUR_APP_ID" + "&routeId="
				+ routeId;
		HttpInterface.onGet(mContext, routeUrl, new LoadDatahandler(mContext) {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog(mContext);
			}

			@Override
			public void onSuccess(byte[] response) {
				super.onSuccess(response);
				try {
					// If any step here throws, the remaining steps are skipped, so times and the
					// rows keep their previous contents.
					list = ByteDataUtil.getRoutePosition(response);
					// 以重复点位为界将轨迹分段放进tempList中
					setPosiontList(list);
					times = getPersonRoutInfoKM_1(list);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Closes the progress dialog opened in onStart.
				dismissProgressDialog();
			}

		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == backImageView.getId()) {
			finish();
		}
	}

	/**
	 * 对获取到的点位数据进行处理
	 * 相邻两个点位经纬度相同时结束当前分段，各分段依次放进tempList中
	 * */
	public void setPosiontList(List<PositionEntity> list) {
		// Trace for points A,B,B,C,D: i=1 adds B giving [A,B]; i=2 finds B repeated, stores [A,B]
		// and starts a new segment; i jumps to 4, so D starts [D] and C is dropped. An empty input
		// throws at get(0).
		List<PositionEntity> tempLa = new ArrayList<PositionEntity>();
		tempLa.add(list.get(0));
		for (int i = 1; i < list.size(); i++) {
			if (list.get(i).getLatitude() == list.get(i - 1).getLatitude()
					&& list.get(i).getLongitutde() == list.get(i - 1)
							.getLongitutde()) {
				tempList.add(tempLa);
				tempLa = new ArrayList<PositionEntity>();
				// This increment plus the loop's own increment skips both the repeated point and
				// the one after it.
				i++;
			} else {
				tempLa.add(list.get(i));
			}
		}
		// The last segment is always stored; for A,B,B it is empty, because the loop ends right
		// after the split.
		tempList.add(tempLa);
	}

	/**
	 * 计算时间 返回每公里秒数
	 * 依次累加相邻点位间的距离；相邻点位经纬度相同时视为暂停，累加暂停时间；
	 * 距离超过1000米时记录这一段的用时（减去暂停时间）
	 */
	public List<Integer> getPersonRoutInfoKM_1(List<PositionEntity> tempList) {
		// Walks the points once, summing straight-line distances between neighbours. A repeated
		// point counts as a pause: the step to the next point adds its time gap to sp and no
		// distance. Once more than 1000 m has been summed, it records the time since the split
		// start si minus the pause time. It then resets and starts the next split at that point.
		// Distance left under 1000 m at the end produces no entry.
		List<Integer> times = new ArrayList<Integer>();
		float tempLc = 0;
		int sp = 0;
		int si = 0;
		for (int i = si + 1; i < tempList.size(); i++) {
			if (tempList.get(i).getLatitude() == tempList.get(i - 1)
					.getLatitude()
					&& tempList.get(i).getLongitutde() == tempList.get(i - 1)
							.getLongitutde()) {
				{
					i++;
					if(i<tempList.size()){
					// Example: repeated point at time 100 and next point at 130 add 30 to sp; the
					// increment above skips that step's distance.
					sp += (int) (tempList.get(i).getUpdateTime() - tempList
							.get(i - 1).getUpdateTime());
					}
				}
			} else {
				tempLc += AMapUtils.calculateLineDistance(
						new LatLng(tempList.get(i - 1).getLatitude(), tempList
								.get(i - 1).getLongitutde()),
						new LatLng(tempList.get(i).getLatitude(), tempList
								.get(i).getLongitutde()));
				// 如果大于1000m 将有效时间加进去
				if (tempLc > 1000) {
					// Example: split start at 0, crossing point at 400, sp 30 gives 370.
					int timeSp = (int) (tempList.get(i).getUpdateTime() - tempList
							.get(si).getUpdateTime()) - sp;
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
	 * 计算时间 返回每一百米秒数
	 * 依次累加相邻点位间的距离；相邻点位经纬度相同时视为暂停，累加暂停时间；
	 * 距离超过100米时记录这一段的用时（减去暂停时间）
	 */
	public List<Integer> getPersonRoutInfoM_1(List<PositionEntity> tempList) {
		// Same walk as getPersonRoutInfoKM_1, but a split closes after more than 100 m. For
		// example, a start at 0, crossing at 25 and no pause gives 25.
		List<Integer> times = new ArrayList<Integer>();
		float tempLc = 0;
		int sp = 0;
		int si = 0;
		for (int i = si + 1; i < tempList.size(); i++) {
			if (tempList.get(i).getLatitude() == tempList.get(i - 1)
					.getLatitude()
					&& tempList.get(i).getLongitutde() == tempList.get(i - 1)
							.getLongitutde()) {
				{
					i++;
					if(i<tempList.size()){
					sp += (int) (tempList.get(i).getUpdateTime() - tempList
							.get(i - 1).getUpdateTime());
					}
				}
			} else {
				tempLc += AMapUtils.calculateLineDistance(
						new LatLng(tempList.get(i - 1).getLatitude(), tempList
								.get(i - 1).getLongitutde()),
						new LatLng(tempList.get(i).getLatitude(), tempList
								.get(i).getLongitutde()));
				// 如果大于100m 将有效时间加进去
				if (tempLc > 100) {
					int timeSp = (int) (tempList.get(i).getUpdateTime() - tempList
							.get(si).getUpdateTime()) - sp;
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
	 * 计算时间 返回每公里秒数
	 */
	public List<Integer> getPersonRoutInfoKM(List<List<PositionEntity>> tempList) {
		// Works per segment from setPosiontList. Each full split is scaled to exactly 1000 m. The
		// remaining piece is extrapolated to a full kilometre only when the segment's last step
		// does not itself close a split. A segment with one point gives nothing.
		List<Integer> times = new ArrayList<Integer>();
		for (int j = 0; j < tempList.size(); j++) {
			List<PositionEntity> temp = tempList.get(j);
			float tempLc = 0;
			// 标记时间起始点
			int sP = 0;
			for (int i = 1; i < temp.size(); i++) {
				tempLc += AMapUtils.calculateLineDistance(new LatLng(temp
						.get(i - 1).getLatitude(),
						temp.get(i - 1).getLongitutde()), new LatLng(temp
						.get(i).getLatitude(), temp.get(i).getLongitutde()));
				if (tempLc > 1000) {
					int time = (int) (temp.get(i).getUpdateTime() - temp
							.get(sP).getUpdateTime());
					// Example: 300 over 1020 m gives 300000/1020 = 294.
					times.add((int) (time * 1000 / tempLc));
					sP = i;
					tempLc = 0;
				} else if (i == temp.size() - 1) {// 最后一段
					// Example: 150 over the last 500 m gives 150*1000/500 = 300.
					times.add((int) ((temp.get(i).getUpdateTime() - temp.get(sP)
							.getUpdateTime()) * 1000 / tempLc));
				}
			}
		}
		return times;
	}

	/**
	 * 计算时间 返回每一百米秒数
	 */
	public List<Integer> getPersonRoutInfoM(List<List<PositionEntity>> tempList) {
		List<Integer> times = new ArrayList<Integer>();
		for (int j = 0; j < tempList.size(); j++) {
			List<PositionEntity> temp = tempList.get(j);
			float tempLc = 0;
			// 标记时间起始点
			int sP = 0;
			for (int i = 1; i < temp.size(); i++) {
				tempLc += AMapUtils.calculateLineDistance(new LatLng(temp
						.get(i - 1).getLatitude(),
						temp.get(i - 1).getLongitutde()), new LatLng(temp
						.get(i).getLatitude(), temp.get(i).getLongitutde()));
				if (tempLc > 100) {
					int time = (int) (temp.get(i).getUpdateTime() - temp
							.get(sP).getUpdateTime());
					// Example: 30 over 120 m gives 3000/120 = 25.
					times.add((int) (time * 100 / tempLc));
					sP = i;
					tempLc = 0;
				} else if (i == temp.size() - 1) {// 最后一段
					times.add((int) ((temp.get(i).getUpdateTime() - temp.get(sP)
							.getUpdateTime()) * 100 / tempLc));
				}
			}
		}
		return times;
	}

	/**
	 * 转化时间
	 */
	public String getTimeFormatte(int time) {
		// Prints minutes modulo 60 and seconds, each padded to two digits: 125 gives 02'05'', and
		// 3725 also gives 02'05''.
		StringBuilder t = new StringBuilder();
		t.append(time / 60 % 60 >= 10 ? time / 60 % 60 : "0" + time / 60 % 60)
				.append("'");
		t.append(time % 60 >= 10 ? time % 60 : ("0" + time % 60)).append("''");
		return t.toString();
	}

	/**
	 * 事件分析的数据适配器
	 * 
	 */
	public class EvenAnalyseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One row for each recorded split time.
			return times.size();
		}

		@Override
		public Object getItem(int position) {
			return times.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view;
			// Inflates a new row on every call.
			view = LayoutInflater.from(HistoryEvenAnalyseActivity.this)
					.inflate(R.layout.listitem_historyeven_analyse, null);
			TextView txtPerMile = (TextView) view
					.findViewById(R.id.txt_per_mile); // 每公里
			TextView txtSpeed = (TextView) view
					.findViewById(R.id.txt_per_mile_speed); // 每公里速度
			ImageView imgValid = (ImageView) view.findViewById(R.id.img_valid);
			if (currentState == KM) {
				String str = getResources().getString(R.string.per_mile_km);
				// The label string is formatted with the 1-based split number.
				txtPerMile.setText(String.format(str, (position + 1)));
				// Uses the same strict below-130 test as the row click, so only rows showing the
				// icon open the popup.
				imgValid.setVisibility(times.get(position) < VALID_TIME_KM ? View.VISIBLE
						: View.GONE);
				txtSpeed.setText(getTimeFormatte(times.get(position)));
			} else {
				String str = getResources().getString(R.string.per_mile_m);
				txtPerMile.setText(String.format(str, (position + 1)));
				// In 100-metre mode no row shows the icon.
				imgValid.setVisibility(View.GONE);
				txtSpeed.setText(getTimeFormatte(times.get(position)));
			}
			return view;
		}
	}

	/**
	 * radiogroup改变监听
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.rb_per_km) {
			// 计算每公里
			times = getPersonRoutInfoKM_1(list);
			adapter.notifyDataSetChanged();
			currentState = KM;
		} else if (checkedId == R.id.rb_per_m) {
			// 计算每百米
			times = getPersonRoutInfoM_1(list);
			adapter.notifyDataSetChanged();
			currentState = M;
		}

	}

}
