package com.neusoft.app.ui.listview.stickylist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * ClassName:StickyListAdapter.java
 * 
 * StickyListView 的适配器：相邻且 getHeaderId 相同的行为一组，共用一个组头。
 */
public interface StickyListAdapter extends ListAdapter {

	/**
	 * @Description: position 所在组的组头
	 */
	View getHeaderView(int position, View convertView, ViewGroup parent);

	/**
	 * @Description: position 所在组的标识
	 */
	long getHeaderId(int position);
}
