/*
 * Adds no behaviour: each constructor passes its arguments straight to the parent ring progress
 * bar, so layouts can name the view under this package.
 */
package com.neusoft.smxk.app.view.progressbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆环进度条（与 gbzyapp.ui.RoundProgressBar 相同，属性也是 RoundProgressBar）
 */
public class RoundProgressBar extends com.neusoft.gbzyapp.ui.RoundProgressBar {

	public RoundProgressBar(Context context) {
		super(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
