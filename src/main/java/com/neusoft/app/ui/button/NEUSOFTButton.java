/*
 * Button that drops to 60% opacity while pressed. drawableStateChanged runs on every state change,
 * so the alpha follows the touch without a listener.
 */
package com.neusoft.app.ui.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * ClassName:NEUSOFTButton.java
 * 
 * 按钮：按下时半透明，松开恢复，图片背景的按钮也能看出按下状态
 */
public class NEUSOFTButton extends Button {

	public NEUSOFTButton(Context context) {
		super(context);
	}

	public NEUSOFTButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NEUSOFTButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void drawableStateChanged() {
		// Calling super first keeps the normal background state handling before the alpha is
		// applied.
		super.drawableStateChanged();
		setAlpha(isPressed() ? 0.6f : 1.0f);
	}
}
