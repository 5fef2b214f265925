/*
 * A ViewPager whose finger paging can be switched off. When it is off, both touch hooks return
 * false without running the ViewPager code, so the pager neither intercepts nor consumes touches
 * and children still receive them, while setCurrentItem still changes pages.
 */
package com.neusoft.gbzyapp.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止手指滑动翻页的 ViewPager（setScanScroll(false) 后只能由代码切换页面）
 */
public class CustomViewPager extends ViewPager {

	private boolean isCanScroll = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 是否允许手指滑动翻页 */
	public void setScanScroll(boolean isCanScroll) {
		this.isCanScroll = isCanScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return isCanScroll && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return isCanScroll && super.onTouchEvent(event);
	}
}
