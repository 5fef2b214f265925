package com.neusoft.gbzyapp.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.neusoft.smxk.app.R;

/**
 * 新版本提示对话框（布局 upgrade：contentTextView、cancelBtn、upgradeBtn）
 */
public class UpgradeCustomDialog extends Dialog {

	public UpgradeCustomDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upgrade);
	}
}
