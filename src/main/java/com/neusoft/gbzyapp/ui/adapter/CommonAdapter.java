/*
 * Base list adapter that keeps its items in a raw mData list; getItem looks them up by position,
 * and the item id is the position itself.
 */
package com.neusoft.gbzyapp.ui.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器的基类：数据放在 mData 中，子类负责 getCount 和 getView
 */
@SuppressWarnings("rawtypes")
public abstract class CommonAdapter extends BaseAdapter {

	/**
	 * Raw list, so items have to be cast when read; getItem throws IndexOutOfBoundsException for a
	 * position at or past its size.
	 */
	protected List mData = new ArrayList();

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
