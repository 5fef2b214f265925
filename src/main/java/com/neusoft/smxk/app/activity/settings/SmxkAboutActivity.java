/*
 * Shows a bundled HTML about page in a WebView, with JavaScript on and the scroll bars and zoom
 * controls off, under a white title. The title bar's back image finishes the activity. The
 * WebViewClient catches link navigation and reloads the same asset page, so the view stays on it.
 * The back key steps back through WebView history when there is any, and otherwise falls through
 * to the base class.
 */
package com.neusoft.smxk.app.activity.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.neusoft.gbzyapp.ui.activity.BaseFragmentActivity;
import com.neusoft.gbzyapp.view.MarqueeText;
import com.neusoft.smxk.app.R;

/**
 * 关于——世茂走起
 */

public class SmxkAboutActivity extends BaseFragmentActivity {

	private ImageView			backImageView;
	private WebView				webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introduce);

		backImageView = (ImageView) findViewById(R.id.backImageView);
		// The activity itself is the click listener; onClick below finishes it when the back image
		// is tapped.
		backImageView.setOnClickListener(this);
		MarqueeText text = (MarqueeText) findViewById(R.id.titleTextView);
		text.setTextColor(getResources().getColor(R.color.white));
		text.setText("关于世茂走起");

		webView = (WebView) findViewById(R.id.wv_introduce);
		// 启用JavaScript
		webView.getSettings().setJavaScriptEnabled(true);
		// 不显示垂直滚动条
		webView.setVerticalScrollBarEnabled(false);
		// 不显示水平滚动条
		webView.setHorizontalScrollBarEnabled(false);
		// 不支持缩放
		webView.getSettings().setSupportZoom(false);
		// 去除缩放按钮
		webView.getSettings().setBuiltInZoomControls(false);
		// 重叠
		webView.setHorizontalScrollbarOverlay(true);
		webView.canGoBack();
		webView.setWebViewClient(new WebViewClient() {
			// Returning true tells the WebView the URL was handled here, so the requested page is
			// not opened and the asset page is loaded again instead.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				webView.loadUrl("file:///android_asset/smxk_about.html");

				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		// The first load comes after the client is set, so links on the page already go through
		// shouldOverrideUrlLoading.
		webView.loadUrl("file:///android_asset/smxk_about.html");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImageView:
			finish();
			break;
		}
	}

	/**
	 * 重写返回键点击事件 当页面内容存在上要一级内容时 就不返回上一级页面，而在webview中返回上一级内容
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (keyCode == KeyEvent.KEYCODE_BACK)) {
			// 假如 WebView 可以后退，则使后退按钮的默认行为适应 WebView
			if (webView.canGoBack()) {
				// 返回上一页面
				webView.goBack();
				// 覆盖onKeyDown方法
				return true;
			}
		}
		// Other keys, and back with no WebView history, get the base class handling.
		return super.onKeyDown(keyCode, event);
	}
}
