/*
 * A Dialog that sets the custemdialog layout in onCreate, so its progress views can be found only
 * after show() has been called.
 */
package com.neusoft.gbzyapp.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.neusoft.smxk.app.R;

/**
 * 下载新版本时的进度对话框（布局 custemdialog：progresssBar_id、down_percent_value），
 * 按返回键取消下载。
 */
public class DownLoadCustomDialog extends Dialog {

	public DownLoadCustomDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custemdialog);
	}
}
