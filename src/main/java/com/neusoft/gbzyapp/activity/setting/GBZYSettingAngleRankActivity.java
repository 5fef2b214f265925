/*
 * Loads a ranked list from the server and shows it in a ListView, with a loading overlay and a
 * retry button. onCreate binds the views and click listeners, then starts loadDataAsync. The task
 * fetches JSON in the background, turns each object in its "list" array into a
 * SettingAngleRankInfo appended to cacheContanctsInfoList, and copies that list into cloneList for
 * the adapter. onPostExecute hides the overlay, then either fills the adapter or shows the retry
 * button with a failure toast. Tapping retry runs a new task along the same path.
 */
package com.neusoft.gbzyapp.activity.setting;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.activity.BaseActivity;
import com.neusoft.gbzyapp.adapter.setting.SettingAngleRankAdapter;
import com.neusoft.gbzyapp.entity.SettingAngleRankInfo;
import com.neusoft.gbzyapp.util.HttpInterfaceTools;
import com.neusoft.gbzyapp.util.ParseJSONTools;
import com.neusoft.gbzyapp.view.MarqueeText;
import com.neusoft.smxk.app.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 天使公测
 *
 */
public class GBZYSettingAngleRankActivity extends BaseActivity implements View.OnClickListener{
	/**显示天使排行列表*/
	private ListView stickyList;
	/**抬头 返回标店*/
	private ImageView backImageView;
	/**天使排行Adapter */
	private SettingAngleRankAdapter adapter;
	/**存放缓存数据*/
	private ArrayList<SettingAngleRankInfo> cacheContanctsInfoList = new ArrayList<SettingAngleRankInfo>();
	/**适配器显示的排行数据*/
	private ArrayList<SettingAngleRankInfo> cloneList = new ArrayList<SettingAngleRankInfo>();
	/**网络请求失败重试按钮*/
	private Button commendRetryBtn;
	/**标题文字*/
	private MarqueeText titleMarqueeText;
	/**网络加载圈*/
	private RelativeLayout loadLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sameschool);

		initView();
		setListener();

		/*初始化数据*/
		try {
			// The catch only covers errors raised while starting the task; errors during the
			// request are handled inside doInBackground.
			new loadDataAsync().execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		backImageView = (ImageView) findViewById(R.id.backImageView);
		titleMarqueeText = (MarqueeText) findViewById(R.id.titleTextView);
		titleMarqueeText.setText("天使公测");
		commendRetryBtn = (Button) findViewById(R.id.retry_btn);
		loadLayout = (RelativeLayout) findViewById(R.id.loadLayout);
		stickyList = (ListView) findViewById(R.id.list);
	}

	/**
	 * 设置控件的点击事件
	 */
	private void setListener() {
		backImageView.setOnClickListener(this);
		commendRetryBtn.setOnClickListener(this);
	}

	/**
	 * 
	 * 功能描述：填充适配器
	 */
	private void fillToTttjAdapter() {
		// The first call creates the adapter over cloneList and attaches it. Later calls pass the
		// adapter the current cloneList reference before redrawing, because each run replaces
		// cloneList with a new copy.
		if (adapter == null) {
			adapter = new SettingAngleRankAdapter(this, cloneList);
			stickyList.setAdapter(adapter);
		} else {
			adapter.setRunFriendsRecordInfoList(cloneList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImageView:
			finish();
			break;
		case R.id.retry_btn:
			/*当初始化数据失败，点击重新加载*/
			try {
				// A new task instance is needed each time, since an AsyncTask object can only be
				// executed once.
				new loadDataAsync().execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取天使排行
	 */
	class loadDataAsync extends AsyncTask<Object, Integer, ArrayList<SettingAngleRankInfo>> {

		@Override
		protected void onPreExecute() {

			// The spinner and the retry button are never shown together: loading hides retry, and
			// onPostExecute hides the spinner.
			loadLayout.setVisibility(View.VISIBLE);
			commendRetryBtn.setVisibility(View.GONE);
			super.onPreExecute();
		}

		@Override
		protected ArrayList<SettingAngleRankInfo> doInBackground(Object... params) {

			try {
				HttpInterfaceTools httpInterfaceTools = HttpInterfaceTools.getInstance();
				// The query string carries the userId field and a fixed appId value.
				String url = ConstValue.getInstances().SETTINGANGLERANK_URL + "userId=" + userId
						+ "&appId=" + "00100402_1.0.6";
				String response = httpInterfaceTools.get(url);
				if (response != null) {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject != null) {
						// If the "list" key is missing or JSON null, nothing is parsed, so the
						// result stays empty and onPostExecute treats it as a failure.
						if (!jsonObject.isNull("list")) {
							JSONArray listJsonArray = jsonObject.getJSONArray("list");
							/**拆分数据判断数据是否为空*/
							if (listJsonArray != null && listJsonArray.length() > 0) {
								for (int i = 0; i < listJsonArray.length(); i++) {
									JSONObject receiptListJSONOBject = listJsonArray.optJSONObject(i);
									// optJSONObject gives null for elements that are not objects,
									// so those elements are skipped instead of ending the loop.
									if (receiptListJSONOBject != null) {
										SettingAngleRankInfo tttjInfo = new SettingAngleRankInfo();
										// The new instance is only used to supply its class to the
										// parser, and the parser's returned object replaces it.
										tttjInfo = (SettingAngleRankInfo) (ParseJSONTools.getInstance()).fromJsonToJava(receiptListJSONOBject, tttjInfo.getClass());
										cacheContanctsInfoList.add(tttjInfo);
									}
								}
							}
						}
					}
				}

			} catch (Exception e) {
				// A network or parse error is logged and swallowed, so the method still returns
				// the list with any entries added before the failure.
				e.printStackTrace();
			}

			/**cloneList作为适配器显示的数据来源*/
			cloneList = (ArrayList<SettingAngleRankInfo>) cacheContanctsInfoList.clone();
			return cacheContanctsInfoList;
		}

		@Override
		protected void onPostExecute(ArrayList<SettingAngleRankInfo> result) {
			loadLayout.setVisibility(View.GONE);

			/**判断数据是否为空去刷新listview*/
			if (result != null && result.size() > 0) {

				fillToTttjAdapter();

			} else {

				commendRetryBtn.setVisibility(View.VISIBLE);
				showToast(getApplicationContext(), R.string.failure);
			}

			super.onPostExecute(result);
		}

	}
}
