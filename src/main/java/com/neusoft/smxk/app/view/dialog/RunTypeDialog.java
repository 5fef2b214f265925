/*
 * Dialog that only sets its layout in onCreate. The grid and the button exist only after show(),
 * so callers look them up with findViewById afterwards.
 */
package com.neusoft.smxk.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.neusoft.smxk.app.R;

/**
 * 选择运动类型的对话框（布局 runtypedialog：runTypeGridView、finishButton），
 * 由 SMXKTools.showRunTypeDialog 显示，调用方填充 GridView 并设置事件。
 */
public class RunTypeDialog extends Dialog {

	public RunTypeDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.runtypedialog);
	}
}
