/*
 * Shows a web page whose URL and title come from the intent extras, with a progress bar and
 * percentage while it loads. The WebChromeClient reports load progress as a broadcast with a fixed
 * action. urlProgressReceiver, registered in initView and unregistered in onDestroy, turns that
 * broadcast into visible progress and hides it at 100 percent. Links are loaded inside the same
 * WebView, and the back key steps back through the page history before falling through to the
 * normal behaviour.
 */
package com.neusoft.gbzyapp.activity.Competition;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.neusoft.gbzyapp.activity.BaseActivity;
import com.neusoft.smxk.app.R;

public class UrlActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;// webview控件
    private ProgressBar progressBar;
    private TextView progressTextView;
    private String url;
    private String title;

    private ImageView backImageView;

    /**
     * Header text that shows the title extra.
     */
    private TextView ivTitleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.html);
        initView();
        setListener();
    }

    /**
     * 初始化
     */
    private void initView() {
        // Registered before any loading starts so the first progress broadcasts are caught. It
        // must stay paired with the unregister call in onDestroy, and the receiver field is
        // already set because field initializers run before onCreate.
        registerReceiver(urlProgressReceiver, new IntentFilter(
                "com.qzhousoft.happyurl_receiver"));
        // Both extras are null when the caller omitted them; CompetitionActivity supplies them
        // under these keys.
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        ivTitleName = (TextView) findViewById(R.id.ivTitleName);
        ivTitleName.setText(title);
        backImageView = (ImageView) findViewById(R.id.backImageView);

        progressTextView = (TextView) findViewById(R.id.progressTextView);
        progressBar = (ProgressBar) findViewById(R.id.progress);

        webView = (WebView) findViewById(R.id.htmlWebView);
        // JavaScript is enabled and pinch zoom with the built-in controls is allowed for the
        // loaded pages.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);// 水平不显示小方块
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true); // 显示放大缩小
        webView.setHorizontalScrollbarOverlay(true);
        webView.canGoBack();
        webView.loadUrl(url);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Progress from 0 to 100 is forwarded as an int extra on a broadcast rather than
                // applied to the views directly.
                Intent mIntent = new Intent("com.qzhousoft.happyurl_receiver");
                mIntent.putExtra("progress", progress);
                sendBroadcast(mIntent);
                super.onProgressChanged(view, progress);
            }

        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

        });
    }

    /**
     * 设置事件
     */
    private void setListener() {
        backImageView.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (progressTextView != null) {
            progressTextView.setVisibility(View.GONE);
        }
        // Unregisters the receiver registered in initView; leaving it registered would leak it
        // past the activity's life.
        unregisterReceiver(urlProgressReceiver);// 将广播注销掉
        super.onDestroy();
    }

    /**
     * 定义一个自定义的广播接收器类
     */
    BroadcastReceiver urlProgressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the action this activity sends is handled; anything else received is ignored.
            if ("com.qzhousoft.happyurl_receiver".equals(intent.getAction())) {
                // A missing extra reads as 0, which shows "0%" and keeps the bar visible.
                int progress = intent.getIntExtra("progress", 0);
                if (progressTextView != null) {
                    progressTextView.setVisibility(View.VISIBLE);
                    progressTextView.setText(progress + "%");
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                // Any value below 100, e.g. 45, leaves "45%" and the bar showing; only exactly 100
                // hides both.
                if (100 == progress) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    if (progressTextView != null) {
                        progressTextView.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    /**
     * 监听返回键，返回上一个页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean canBack = false;
        // Only key-down back presses are checked. When the WebView has history it goes back and
        // the event is consumed; otherwise the default handling runs, which normally closes the
        // activity.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (webView.canGoBack()) {
                    canBack = true;
                    webView.goBack();
                }
            }
        }
        if (canBack) {
            return canBack;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImageView:
                // The header back button closes the screen straight away, ignoring any web
                // history.
                finish();
                break;
            default:
                break;
        }
    }
}
