package com.neusoft.MicroRun.activity.ActivitiesDetail;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.MicroRun.activity.BaseActivity;
import com.neusoft.smxk.app.R;

/**
 * 
 * @ClassName:DealActivity
 * @Description:显示 assets 中的一个页面（协议、说明）；传入 titleStr 标题，htmlStr 页面文件名
 *
 */
public class DealActivity extends BaseActivity implements OnClickListener {

	private ImageView backImageView;
	private TextView titleTextView;
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.html);
		initView();
		setListener();
	}

	/**
	 * 初始化界面元素
	 */
	private void initView() {
		backImageView = (ImageView) findViewById(R.id.backImageView);
		titleTextView = (TextView) findViewById(R.id.ivTitleName);
		// When the extra is absent, getStringExtra gives null, which TextView shows as empty text.
		titleTextView.setText(getIntent().getStringExtra("titleStr"));
		webView = (WebView) findViewById(R.id.htmlWebView);
		webView.loadUrl("file:///android_asset/" + getIntent().getStringExtra("htmlStr"));
	}

	/**
	 * 设置监听器
	 */
	private void setListener() {
		backImageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImageView:
			finish();
			break;

		default:
			break;
		}
	}

}
