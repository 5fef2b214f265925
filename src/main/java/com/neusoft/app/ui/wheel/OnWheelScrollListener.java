package com.neusoft.app.ui.wheel;

/**
 * ClassName:OnWheelScrollListener.java
 * 
 * 滚动监听：手指开始拖动时 onScrollingStarted，惯性滚动结束并对齐到某一项后 onScrollingFinished。
 */
public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
