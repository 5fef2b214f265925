/*
 * Feeds a sticky-header list of countries from the list it is given, in that list's order, without
 * sorting it. Each row shows a CountryEntity's name and code, with a check mark when its status is
 * 1. Rows are grouped under headers whose id is the first character of the entity's key. The
 * adapter keeps a reference to the caller's list, so status changes made there show after the list
 * is refreshed.
 */
package com.neusoft.gbzyapp.activity.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.app.ui.listview.stickylist.StickyListAdapter;
import com.neusoft.gbzyjy.app.entity.CountryEntity;
import com.neusoft.smxk.app.R;

import java.util.List;

/**
 * 国家和地区列表：按首字母分组，当前选中的一行打勾
 */
public class GBZYJYCountryAdapter extends BaseAdapter implements StickyListAdapter {

    private Context context;
    private List<CountryEntity> list;

    public GBZYJYCountryAdapter(Context context, List<CountryEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing the parent with false takes layout params from the list without attaching
            // the row; the list view attaches it itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.country_list_item, parent, false);
            holder.nameTxt = (TextView) convertView.findViewById(R.id.country_name);
            holder.codeTxt = (TextView) convertView.findViewById(R.id.country_code);
            holder.selectImg = (ImageView) convertView.findViewById(R.id.country_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every view in the row is set on each call, because a recycled row still shows the
        // country it last held.
        CountryEntity ce = list.get(position);
        holder.nameTxt.setText(ce.getName());
        holder.codeTxt.setText(ce.getCode());
        // INVISIBLE rather than GONE keeps the check mark's space, so rows with and without a mark
        // keep the same layout.
        holder.selectImg.setVisibility(ce.getStatus() == 1 ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.header, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.text);
        // The header shows the whole key, while getHeaderId groups by its first character only.
        text.setText(list.get(position).getKey());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The first character widened to long, e.g. key "A" gives 65; an empty key throws
        // StringIndexOutOfBoundsException here.
        return list.get(position).getKey().charAt(0);
    }

    /**
     * Caches the row's three views on the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView nameTxt;
        TextView codeTxt;
        ImageView selectImg;
    }

}
