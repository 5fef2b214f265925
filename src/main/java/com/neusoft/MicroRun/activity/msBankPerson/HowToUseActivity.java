/*
 * Shows a static help screen with its title set in code. The back icon is its only interactive
 * element, and it closes the activity.
 */
package com.neusoft.MicroRun.activity.msBankPerson;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.neusoft.MicroRun.activity.BaseActivity;
import com.neusoft.gbzyapp.view.MarqueeText;
import com.neusoft.smxk.app.R;

/**
 * 
 * @ClassName:HowToUseActivity
 * @Description:看看咋用
 *
 */
public class HowToUseActivity extends BaseActivity implements OnClickListener {
	
	private ImageView backImageView;
	private MarqueeText titleMarqueeText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.howtouse);
		initView();
		setListener();
	}

	/**
	 * 初始化界面元素
	 */
	private void initView() {
		backImageView =(ImageView)findViewById(R.id.backImageView);
		titleMarqueeText = (MarqueeText)findViewById(R.id.titleTextView);
		// This is the same title view id the bind-card screen uses, so each activity sets its own
		// text after inflating.
		titleMarqueeText.setText("看看咋用");
	}

	/**
	 * 设置监听器
	 */
	private void setListener() {
		backImageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back icon is registered with this listener, so the default branch is not
		// reached through listeners set here.
		switch (v.getId()) {
		case R.id.backImageView:
			finish();
			break;

		default:
			break;
		}
	}

}
