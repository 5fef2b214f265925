/*
 * Shows the fixed activity-instructions page: the title is a literal string and the WebView loads
 * introduce.html from assets. Back finishes the activity. The click listener is attached inside
 * initView, so there is no separate listener step. It extends the BaseActivity from the gbzyapp
 * package rather than the MicroRun one.
 */
package com.neusoft.MicroRun.activity.tswPerson;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.neusoft.gbzyapp.activity.BaseActivity;
import com.neusoft.gbzyapp.view.MarqueeText;
import com.neusoft.smxk.app.R;

/**
 * 活动说明（assets 中的 introduce.html）
 */
public class IntroduceActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backImageView;
	private MarqueeText titleMarqueeText;
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introduce);
		mContext = this;
		initView();
	}

	private void initView() {
		backImageView = (ImageView) findViewById(R.id.backImageView);
		backImageView.setOnClickListener(this);
		titleMarqueeText = (MarqueeText) findViewById(R.id.titleTextView);
		titleMarqueeText.setText("活动说明");
		webView = (WebView) findViewById(R.id.wv_introduce);
		// The page name is fixed, so changing the content means replacing the asset file, not
		// passing an extra.
		webView.loadUrl("file:///android_asset/introduce.html");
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
