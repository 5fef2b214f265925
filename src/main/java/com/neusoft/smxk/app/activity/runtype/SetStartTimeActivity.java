/*
 * Lets the user log a past exercise session by choosing a start time on two wheels and a duration
 * on two more, then shows a calorie estimate and inserts a record into the record database.
 * onCreate reads the sport name from the intent, binds the views, maps the name to a type code and
 * icon, seeds the start wheels from the clock and only then attaches the listeners. The wheel
 * listeners keep the startHour/startMinute/continueHour/continueMinute fields, the labels and the
 * cached calore in step. The bottom button first swaps the start-time panel for the duration
 * panel; pressed again it saves the record and refuses any start or end later than now, then
 * closes the screen.
 */
package com.neusoft.smxk.app.activity.runtype;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.app.ui.wheel.OnWheelChangedListener;
import com.neusoft.app.ui.wheel.WheelView;
import com.neusoft.app.ui.widget.NEUSAlphaRelativelayout;
import com.neusoft.gbzyapp.FusionCode;
import com.neusoft.gbzyapp.activity.BaseActivity;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.db.GBZYRecordDBManager;
import com.neusoft.gbzyapp.entity.RecordEntity;
import com.neusoft.gbzyapp.util.DateUtil;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.gbzyapp.util.mobclickagentutil.MobclickAgentUtils;
import com.neusoft.gbzyapp.util.preferences.PreferencesUtil;
import com.neusoft.smxk.app.R;
import com.neusoft.smxk.app.adapter.NeuDataWheelAdapter;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 设置用户开始时间和时长
 */
public class SetStartTimeActivity extends BaseActivity implements View.OnClickListener {

	/*
	 * 跑步类型ICON
	 */
	private ImageView runTypeIcon;

	/*
	 * 跑步类型 字符串
	 */
	private String runTypeStr;

	/*
	 * 记录类型 数字
	 */
	private int blType;

	/*
	 * 跑步类型 TextView
	 */
	private TextView runTypeTextView;

	/***
	 * 卡路里消耗TextView
	 */
	private TextView caloreTextView;

	/**
	 * 开始时间
	 */
	private TextView startTimeTextView;

	/**
	 * 持续时间
	 */
	private TextView continueTimeTextView;

	/**
	 * 取消layout
	 */
	private NEUSAlphaRelativelayout cancelLayout;

	/**
	 * 下一步layout
	 */
	private NEUSAlphaRelativelayout nextLayout;

	/**
	 * 下一步TextView
	 */
	private TextView nextTextView;

	/***
	 * 开始时间选择wheelview
	 */
	private WheelView wheelview_4;
	/**
	 * Minute wheel for the start time; wheelview_4 above is its hour wheel.
	 */
	private WheelView wheelview_5;

	/***
	 * 持续时间选择wheelview
	 */
	private WheelView wheelview_6;
	/**
	 * Minute wheel for the duration; wheelview_6 above is its hour wheel.
	 */
	private WheelView wheelview_7;

	/**
	 * 显示开始时间 layout
	 */
	private RelativeLayout startTimeShowLayout;

	/**
	 * 显示持续时间 layout
	 */
	private RelativeLayout continueTimeShowLayout;

	/**
	 * 开始时间 layout
	 */
	private LinearLayout startLayout;

	/**
	 * 持续时间 layout
	 */
	private LinearLayout continueLayout;

	/**
	 * Hour string as shown in startTimeTextView, taken from the hour list once the wheel moves.
	 */
	private String startHour;

	private String startMinute;

	/**
	 * Defaults to a 30-minute duration; the wheel listeners later replace these with two-digit
	 * strings such as "01".
	 */
	private String continueHour = "0";

	private String continueMinute = "30";

	/**
	 * Last calorie estimate; shown in caloreTextView and stored by save().
	 */
	private int calore = 0;

	// 小时adapter
	private NeuDataWheelAdapter hourAdapter;

	// 分钟adapter
	private NeuDataWheelAdapter minuteAdapter;
	// 持续小时adapter
	private NeuDataWheelAdapter continueHourAdapter;
	// 持续分钟adapter
	private NeuDataWheelAdapter continueMinuteAdapter;

	/**
	 * Wheel index of the hour one hour before now, as startHour minus one; the hour wheel may go
	 * at most one index past it.
	 */
	private int cacheIndex;

	// 数据库管理
	public GBZYRecordDBManager dataBaseManager;

	/**
	 * getBundle runs before initView because initView puts runTypeStr into a label, and fillData
	 * positions the wheels before setLisenter attaches any change listener.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choice_start_time);

		/*
		 * 获取本页面传递过来的参数
		 */
		getBundle();
		/*
		 * 初始化控件
		 */
		initView();
		/*
		 * 填充数据源
		 */
		fillData();
		/*
		 * 监听事件
		 */
		setLisenter();
	}

	/**
	 * Without extras runTypeStr stays null, no branch in fillData matches, blType stays 0 and
	 * getCalore returns 0.
	 */
	private void getBundle() {
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			runTypeStr = bundle.getString("runTypeStr");
		}

	}

	/**
	 * Description: 初始化控件
	 */
	public void initView() {

		mContext = SetStartTimeActivity.this;
		// The manager is only opened and closed around the insert in save().
		dataBaseManager = GBZYApplication.getInstance().initRecordDb();

		runTypeIcon = (ImageView) findViewById(R.id.runTypeIcon);
		cancelLayout = (NEUSAlphaRelativelayout) findViewById(R.id.cancelLayout);
		nextLayout = (NEUSAlphaRelativelayout) findViewById(R.id.nextLayout);
		runTypeTextView = (TextView) findViewById(R.id.runTypeTextView);
		runTypeTextView.setText(runTypeStr);
		caloreTextView = (TextView) findViewById(R.id.caloreTextView);
		startTimeTextView = (TextView) findViewById(R.id.startTimeTextView);
		continueTimeTextView = (TextView) findViewById(R.id.continueTimeTextView);
		nextTextView = (TextView) findViewById(R.id.nextTextView);

		wheelview_4 = (WheelView) findViewById(R.id.wheelview_4);
		wheelview_5 = (WheelView) findViewById(R.id.wheelview_5);
		wheelview_6 = (WheelView) findViewById(R.id.wheelview_6);
		wheelview_7 = (WheelView) findViewById(R.id.wheelview_7);

		// 显示开始时间
		startTimeShowLayout = (RelativeLayout) findViewById(R.id.startTimeShowLayout);
		// 显示持续时间
		continueTimeShowLayout = (RelativeLayout) findViewById(R.id.continueTimeShowLayout);

		// 开始时间layout
		startLayout = (LinearLayout) findViewById(R.id.startLayout);
		// 持续时间layout
		continueLayout = (LinearLayout) findViewById(R.id.continueLayout);

		// All four wheels get the same colour array, background and value drawables.
		wheelview_4.initResouce(new int[] { 0xffffffff, 0xe0ffffff, 0xe0ffffff },
				R.drawable.wheel_bg, getResources().getDrawable(
						R.drawable.wheel_val));
		wheelview_5.initResouce(new int[] { 0xffffffff, 0xe0ffffff, 0xe0ffffff },
				R.drawable.wheel_bg, getResources().getDrawable(
						R.drawable.wheel_val));
		wheelview_6.initResouce(new int[] { 0xffffffff, 0xe0ffffff, 0xe0ffffff },
				R.drawable.wheel_bg, getResources().getDrawable(
						R.drawable.wheel_val));
		wheelview_7.initResouce(new int[] { 0xffffffff, 0xe0ffffff, 0xe0ffffff },
				R.drawable.wheel_bg, getResources().getDrawable(
						R.drawable.wheel_val));
	}

	/**
	 * Description: 填充 数据源
	 */
	private void fillData() {

		// Each known sport name sets a type code from 11 to 19 and its icon; blType drives both
		// the calorie rate in getCalore and the saved record type.
		if ("走路".equals(runTypeStr)) {
			blType = 11;
			runTypeIcon.setImageResource(R.drawable.zl_black);
		} else if ("骑行".equals(runTypeStr)) {
			blType = 12;
			runTypeIcon.setImageResource(R.drawable.qx_black);
		} else if ("游泳".equals(runTypeStr)) {
			blType = 13;
			runTypeIcon.setImageResource(R.drawable.yy_black);
		} else if ("乒乓".equals(runTypeStr)) {
			blType = 14;
			runTypeIcon.setImageResource(R.drawable.pp_black);
		} else if ("篮球".equals(runTypeStr)) {
			blType = 15;
			runTypeIcon.setImageResource(R.drawable.lq_black);
		} else if ("羽毛球".equals(runTypeStr)) {
			blType = 16;
			runTypeIcon.setImageResource(R.drawable.ym_black);
		} else if ("网球".equals(runTypeStr)) {
			blType = 17;
			runTypeIcon.setImageResource(R.drawable.wq_black);
		} else if ("足球".equals(runTypeStr)) {
			blType = 18;
			runTypeIcon.setImageResource(R.drawable.zq_black);
		} else if ("瑜伽".equals(runTypeStr)) {
			blType = 19;
			runTypeIcon.setImageResource(R.drawable.yj_black);
		}

		// 开始时间
		startHour = DateUtil.getHour(System.currentTimeMillis() - 3600 * 1000);
		// The default start is the hour of one hour ago with the current minute, e.g. at 14:37 it
		// starts as "13" and "37".
		startMinute = DateUtil.getMinute(System.currentTimeMillis());

		// 小时数
		hourAdapter = new NeuDataWheelAdapter(mContext,
				FusionCode.getInstance().runTypeHourList);
		wheelview_4.setViewAdapter(hourAdapter);

		// Assumes index h - 1 of the hour list holds hour h; at 14:37 this gives index 12.
		cacheIndex = Integer.parseInt(startHour) - 1;
		wheelview_4.setCurrentItem(cacheIndex);

		// 分钟数
		minuteAdapter = new NeuDataWheelAdapter(mContext,
				FusionCode.getInstance().runTypeMinuteList);
		wheelview_5.setViewAdapter(minuteAdapter);

		// Steps the minute down to a multiple of five, e.g. 37, 36, 35; it stops by 0 at the
		// latest, and the result loses any leading zero.
		while (true) {
			if (Integer.parseInt(startMinute) % 5 == 0) {
				break;
			}
			startMinute = String.valueOf(Integer.parseInt(startMinute) - 1);
		}

		// Selects the wheel row whose label equals the rounded minute; with no equal label the
		// wheel keeps its position.
		for (int i = 0; i < FusionCode.getInstance().runTypeMinuteList.length; i++) {
			if (FusionCode.getInstance().runTypeMinuteList[i]
					.equals(String.valueOf(startMinute))) {
				wheelview_5.setCurrentItem(i);
				break;
			}
		}

		startTimeTextView.setText(startHour + ":" + startMinute);

		// 持续时间
		continueHourAdapter = new NeuDataWheelAdapter(mContext,
				FusionCode.getInstance().runTypeContinueHourList);
		wheelview_6.setViewAdapter(continueHourAdapter);

		continueMinuteAdapter = new NeuDataWheelAdapter(mContext,
				FusionCode.getInstance().runTypeContinueMinuteList);
		wheelview_7.setViewAdapter(continueMinuteAdapter);

		// Estimate for the default 30 minutes (1800 s); it is only displayed once the duration
		// panel is shown.
		try {
			calore = getCalore(30 * 60);
		} catch (Exception e) {
			calore = 0;
		}

	}

	/**
	 * Description: 设置监听事件
	 */
	public void setLisenter() {
		wheelview_4.setOnChangingListener(wheelview_4_Listener);
		wheelview_5.setOnChangingListener(wheelview_5_Listener);
		wheelview_6.setOnChangingListener(wheelview_6_Listener);
		wheelview_7.setOnChangingListener(wheelview_7_Listener);

		startTimeShowLayout.setOnClickListener(this);
		continueTimeShowLayout.setOnClickListener(this);
		cancelLayout.setOnClickListener(this);
		nextLayout.setOnClickListener(this);

	}

	// 开始时间 小时
	public OnWheelChangedListener wheelview_4_Listener = new OnWheelChangedListener() {
		// Picks up to one index past cacheIndex are taken; anything later snaps back to that index
		// without changing startHour, e.g. with cacheIndex 12 index 14 is pulled back to 13.
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (newValue <= cacheIndex + 1) {
				wheelview_4.setCurrentItem(newValue);
				startHour = FusionCode.getInstance().runTypeHourList[newValue];
				startTimeTextView.setText(startHour + ":" + startMinute);
			} else {
				wheelview_4.setCurrentItem(cacheIndex + 1);
			}
		}
	};

	// 开始时间 分钟
	public OnWheelChangedListener wheelview_5_Listener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {

			 // Only when the chosen hour is the current hour is the minute limited: at 14:22 a
			 // pick of "25" moves the wheel back one row and stores the minute from that row
			 // instead.
			 if (startHour.equals(DateUtil.getHour(System.currentTimeMillis()))) {//跟现在时间小时相同

				String currMin = DateUtil.getMinute(System.currentTimeMillis());
                
				// 要设置的分钟晚于现在时间时回退一格
				if (Integer.parseInt(currMin) < Integer
						.parseInt(FusionCode.getInstance().runTypeMinuteList[newValue])) {

					wheelview_5.setCurrentItem(newValue - 1);

					startMinute = FusionCode.getInstance().runTypeMinuteList[newValue - 1];

				} else {
					startMinute = FusionCode.getInstance().runTypeMinuteList[newValue];
				}

			} else {
				startMinute = FusionCode.getInstance().runTypeMinuteList[newValue];
			}

			startTimeTextView.setText(startHour + ":" + startMinute);
		}
	};

	// 持续时间 小时
	public OnWheelChangedListener wheelview_6_Listener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Strips the hour suffix and pads to two digits, e.g. "1小时" becomes "01", so the label
			// reads HH:MM.
			continueHour = FusionCode.getInstance().runTypeContinueHourList[newValue]
					.replace("小时", "");
			if (continueHour.length() == 1) {
				continueHour = "0" + continueHour;
			}

			continueTimeTextView.setText(continueHour + ":" + continueMinute);

			// Duration in seconds is hours*3600 + minutes*60; any parse or calculation error
			// leaves the estimate at 0.
			try {
				calore = getCalore(Integer.parseInt(continueHour) * 3600
						+ Integer.parseInt(continueMinute) * 60);
			} catch (Exception e) {
				calore = 0;
			}
			caloreTextView.setText(calore + "");
		}
	};

	// 持续时间 分钟
	public OnWheelChangedListener wheelview_7_Listener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {

			// Same suffix stripping and padding for minutes, e.g. "5分钟" becomes "05"; with "01"
			// hours the call gets 3900 s.
			continueMinute = FusionCode.getInstance().runTypeContinueMinuteList[newValue]
					.replace("分钟", "");
			if (continueMinute.length() == 1) {
				continueMinute = "0" + continueMinute;
			}
			continueTimeTextView.setText(continueHour + ":" + continueMinute);

			try {
				calore = getCalore(Integer.parseInt(continueHour) * 3600
						+ Integer.parseInt(continueMinute) * 60);
			} catch (Exception e) {
				calore = 0;
			}

			caloreTextView.setText(calore + "");

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 显示开始时间
		case R.id.startTimeShowLayout:
			// Going back to the start panel leaves the button text as is; next() decides by the
			// duration panel's visibility, so the next press reopens the duration panel instead of
			// saving.
			startLayout.setVisibility(View.VISIBLE);
			continueLayout.setVisibility(View.GONE);
			break;

		// 显示持续时间
		case R.id.continueTimeShowLayout:
			startLayout.setVisibility(View.GONE);
			continueLayout.setVisibility(View.VISIBLE);
			// "---" in the label resets the wheels to the first hour row and row 30; the label and
			// estimate are then redrawn from the cached fields.
			if ("---".equals(continueTimeTextView.getText().toString())) {
				wheelview_6.setCurrentItem(0);
				wheelview_7.setCurrentItem(30);
			}
			continueTimeTextView.setText(continueHour + ":" + continueMinute);
			caloreTextView.setText(calore + "");
			nextTextView.setText("保存");
			break;

		// 取消
		case R.id.cancelLayout:
			finish();
			break;

		// 下一步
		case R.id.nextLayout:
			next();
			break;
		}
	}

	private void next() {

		// First press: show the duration panel reset to 00:30 with its 1800 s estimate; once that
		// panel is visible a press saves.
		if (continueLayout.getVisibility() == View.GONE) {
			startLayout.setVisibility(View.GONE);
			continueLayout.setVisibility(View.VISIBLE);
			nextTextView.setText("保存");
			continueTimeTextView.setText("00:30");
			try {
				calore = getCalore(30 * 60);
			} catch (Exception e) {
				calore = 0;
			}
			caloreTextView.setText(calore + "");
			wheelview_6.setCurrentItem(0);
			wheelview_7.setCurrentItem(30);
		} else {
			save();
		}
	}

	/**
	 * 保存
	 */
	private void save() {

		try {
			RecordEntity entity = new RecordEntity();
			entity.setType(blType);

			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			// The start is built from the label text, not from the startHour/startMinute fields,
			// as today's formatted date plus " HH:mm:00"; a text that does not parse lands in the
			// catch and nothing is saved.
			Date startDate = dateFormat.parse(GbzyTools.getInstance()
					.formatTimeToYMD(System.currentTimeMillis())
					+ " "
					+ startTimeTextView.getText().toString()
					+ ":00");

			// Times are kept in whole seconds; start 13:35 with duration 01:30 gives endT = startT
			// + 5400.
			long startT = startDate.getTime() / 1000;
			entity.setStartTime(startT);
			long endT = startT + Integer.parseInt(continueHour) * 3600
					+ Integer.parseInt(continueMinute) * 60;

			// 现在时间
			long currT = System.currentTimeMillis() / 1000;

			// Both start and end must not be later than now; otherwise a message is shown and the
			// screen stays open.
			if (startT > currT) {
				showMessage("对不起，您不能添加未来时间数据", 0);
			} else if (endT > currT) {
				showMessage("对不起，您不能添加未来时间数据", 0);
			} else {
				entity.setEndTime(endT);
				entity.setCalori(calore);
				entity.setDate(DateUtil
						.getDateFirstSecondByCurrentTime(System
								.currentTimeMillis()));
				// The database is opened only for this single insert and closed right after.
				dataBaseManager.open();
				dataBaseManager.insertRecord(entity);
				dataBaseManager.close();
				// UM统计，添加运动记录
				MobclickAgent
						.onEvent(this, MobclickAgentUtils.Add_daily_calorieRecord);
				finish();
			}

		} catch (Exception e) {
			// Any failure is only printed; the screen stays open with no message.
			e.printStackTrace();
		}
	}

	/**
	 * Takes a duration in seconds and reads the body weight from preferences, 60 kg when unset;
	 * whole minutes times a per-sport rate times weight, minus one per full ten minutes, then
	 * divided by 1000 with integer division.
	 */
	private int getCalore(int s) {

		int calore = 0;

		PreferencesUtil pre = preferencesUtil;
		// 体重KG
		int w_kg = pre.getInt("weightNo", 60);

		// 每10分钟扣减1
		int ex = s / (10 * 60);

		// Example for walking, 60 kg, 1800 s: 100 * 60 * 30 = 180000, minus 3 gives 179997,
		// returned as 179. Any other blType keeps calore at 0.
		switch (blType) {

		// 走路
		case 11:
			calore = 100 * w_kg * (s / 60) - ex;
			break;

		// 骑行CYCLING
		case 12:
			calore = 150 * w_kg * (s / 60) - ex;
			break;

		// 游泳SWIMMING
		case 13:
			calore = 200 * w_kg * (s / 60) - ex;
			break;

		// 乒乓PING-PONG
		case 14:
			calore = 70 * w_kg * (s / 60) - ex;
			break;

		// 篮球BASKETBALL
		case 15:
			calore = 120 * w_kg * (s / 60) - ex;
			break;

		// 羽毛球BADMINTON
		case 16:
			calore = 140 * w_kg * (s / 60) - ex;
			break;

		// 网球TENNIS
		case 17:
			calore = 160 * w_kg * (s / 60) - ex;
			break;

		// 足球FOOTBALL
		case 18:
			calore = 180 * w_kg * (s / 60) - ex;
			break;

		// 瑜伽YOGA
		case 19:
			calore = 80 * w_kg * (s / 60) - ex;
			break;
		}
		return calore / 1000;
	}

}
