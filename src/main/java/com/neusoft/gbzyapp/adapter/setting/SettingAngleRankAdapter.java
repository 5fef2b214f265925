/*
 * Binds a list of SettingAngleRankInfo items to rows that show a name and a description, reusing
 * row views through a ViewHolder kept as the row tag. Rows are inflated with the application-wide
 * inflater, so GBZYApplication must have finished onCreate before the list is shown. A null name
 * or description is shown as an empty string.
 */
package com.neusoft.gbzyapp.adapter.setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.entity.SettingAngleRankInfo;
import com.neusoft.smxk.app.R;

import java.util.ArrayList;

public class SettingAngleRankAdapter extends BaseAdapter {
    private ArrayList<SettingAngleRankInfo> runFriendsRecordInfoList;
    /**
     * The item of the row last bound; each getView call overwrites it.
     */
    private SettingAngleRankInfo runFriendsRecordInfo;
    private Context context;

    public SettingAngleRankAdapter(Context context, ArrayList<SettingAngleRankInfo> runFriendsRecordInfoList) {
        this.context = context;
        this.runFriendsRecordInfoList = runFriendsRecordInfoList;
    }

    @Override
    public int getCount() {
        return runFriendsRecordInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return runFriendsRecordInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        runFriendsRecordInfo = runFriendsRecordInfoList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = GBZYApplication.getInstance().inflater.inflate(R.layout.settinganglerank_item, parent, false);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
            holder.detailTextView = (TextView) convertView.findViewById(R.id.detailTextView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only a non-null item refreshes the holder's strings.
        if (runFriendsRecordInfo != null) {
            holder.nameStr = runFriendsRecordInfo.getName();
            holder.detailStr = runFriendsRecordInfo.getDescription();
        }

        // Setting an empty string instead of skipping the null clears text left over from a
        // recycled row.
        if (holder.nameStr != null) {
            holder.nameTextView.setText(holder.nameStr);
        } else {
            holder.nameTextView.setText("");
        }

        if (holder.detailStr != null) {
            holder.detailTextView.setText(holder.detailStr);
        } else {
            holder.detailTextView.setText("");
        }

        return convertView;
    }

    public final class ViewHolder {
        public TextView nameTextView;
        public TextView detailTextView;
        public String nameStr;
        public String detailStr;
    }

    public ArrayList<SettingAngleRankInfo> getRunFriendsRecordInfoList() {
        return runFriendsRecordInfoList;
    }

    /**
     * Replaces the list reference only; rows change once the adapter is notified.
     */
    public void setRunFriendsRecordInfoList(ArrayList<SettingAngleRankInfo> runFriendsRecordInfoList) {
        this.runFriendsRecordInfoList = runFriendsRecordInfoList;
    }

}
