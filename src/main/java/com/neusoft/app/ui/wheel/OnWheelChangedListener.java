package com.neusoft.app.ui.wheel;

/**
 * ClassName:OnWheelChangedListener.java
 * 
 * 当前项变化监听。拖动时每经过一项报告一次。
 */
public interface OnWheelChangedListener {

	/**
	 * @param wheel 发生变化的 WheelView
	 * @param oldValue 原来的当前项
	 * @param newValue 新的当前项
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
