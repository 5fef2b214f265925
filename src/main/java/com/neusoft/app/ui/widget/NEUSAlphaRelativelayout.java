package com.neusoft.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * ClassName:NEUSAlphaRelativelayout.java
 * 
 * 可点击的布局：按下时整体半透明，松开恢复
 */
public class NEUSAlphaRelativelayout extends RelativeLayout {

	public NEUSAlphaRelativelayout(Context context) {
		super(context);
	}

	public NEUSAlphaRelativelayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NEUSAlphaRelativelayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// 按下状态只在可点击时出现
		setAlpha(isPressed() ? 0.5f : 1.0f);
	}
}
