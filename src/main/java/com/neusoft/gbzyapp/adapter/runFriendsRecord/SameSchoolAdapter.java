/*
 * Supplies a plain list of users, with no headers or sections, where each row shows an avatar, a
 * nickname, a distance in km and a 跑友 or 添加 button. getView binds rows through a ViewHolder kept
 * in the recycled view's tag, and taps on 添加 pass the row position to the hosting
 * SameSchoolActivity's dealFriends.
 */
package com.neusoft.gbzyapp.adapter.runFriendsRecord;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.neusoft.gbzyapp.activity.runFriendsRecord.SameSchoolActivity;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.entity.RunFriendsSameLineUserInfo;
import com.neusoft.gbzyapp.util.ImageLoaderUtil;
import com.neusoft.smxk.app.R;

import java.util.ArrayList;

public class SameSchoolAdapter extends BaseAdapter {

    /**
     * Must be a SameSchoolActivity, because the button listener casts it to one.
     */
    private Context context;
    private ArrayList<RunFriendsSameLineUserInfo> runFriendsRecordInfoList;

    public SameSchoolAdapter(
            Context context,
            ArrayList<RunFriendsSameLineUserInfo> runFriendsRecordInfoList) {
        this.context = context;
        this.runFriendsRecordInfoList = runFriendsRecordInfoList;
    }

    @Override
    public int getCount() {
        return runFriendsRecordInfoList.size();
    }

    @Override
    public Object getItem(int location) {
        return runFriendsRecordInfoList.get(location);
    }

    /**
     * The row index doubles as the id, so ids change when rows move.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Scratch slot that every getView call reassigns.
     */
    private RunFriendsSameLineUserInfo runFriendsRecordInfo;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 获得当前条目的数据
        runFriendsRecordInfo = runFriendsRecordInfoList.get(position);
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = GBZYApplication.getInstance().inflater.inflate(R.layout.samematch_item, parent, false);
            // 头像部分
            holder.headImageView = (ImageView) convertView.findViewById(R.id.headImageView);
            // 昵称部分
            holder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
            // 按钮部分
            holder.addTextView = (TextView) convertView.findViewById(R.id.addTextView);
            // 跑步距离部分
            holder.matchDateTextView = (TextView) convertView.findViewById(R.id.matchDateTextView);
            // 设置holder给convertView
            convertView.setTag(holder);
        } else {
            // 获得holer对象
            holder = (ViewHolder) convertView.getTag();
        }
        // A null item copies nothing, so the holder keeps the previous row's values, or shows 0km,
        // an empty name and 添加 when it is new.
        if (runFriendsRecordInfo != null) {
            // 昵称
            holder.nameStr = runFriendsRecordInfo.getNickName();
            holder.addFlag = runFriendsRecordInfo.getAddflag();
            // 里程数
            holder.mileLength = runFriendsRecordInfo.getMileLength();
            // 头像
            holder.headStr = String.valueOf(runFriendsRecordInfo.getResVersion()) + runFriendsRecordInfo.getUserId();
        }
        // addFlag 为 1 时显示跑友，否则显示添加
        if (1 == holder.addFlag) {
            holder.addTextView.setText("跑友");
        } else {
            holder.addTextView.setText("添加");
        }

        // Registered again on every bind so that a recycled view reports its current position.
        holder.addTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a button whose text is 添加 reacts; one showing 跑友 ignores taps.
                if ("添加".equals(holder.addTextView.getText().toString())) {
                    SameSchoolActivity runFriendsActivity = (SameSchoolActivity) context;
                    runFriendsActivity.dealFriends(position);
                }
            }
        });

        // 里程
        holder.matchDateTextView.setText(holder.mileLength + "km");
        // 姓名
        if (holder.nameStr != null) {
            holder.nameTextView.setText(holder.nameStr);
        } else {
            holder.nameTextView.setText("");
        }

        // 图片显示部分
        String addr = null;
        if (holder.headStr != null) {
            // Removes every space from the version-plus-id string, so "3" and "a b" give "3ab"; a
            // null string leaves the address null.
            addr = holder.headStr.trim().replaceAll(" ", "");
        }
        // Tags the ImageView with the address it was last asked to show.
        holder.headImageView.setTag(addr);

        DisplayImageOptions imageOption = ImageLoaderUtil.getImageOptionRounded(R.drawable.icon_sy_head, false, true, 500);
        ImageLoader.getInstance().displayImage(addr, holder.headImageView, imageOption);
        return convertView;
    }

    /**
     * Keeps the child views and the last bound values; because it is stored in the view's tag, the
     * values persist across recycling.
     */
    public final class ViewHolder {

        public ImageView headImageView;
        public String headStr;
        public TextView nameTextView;
        public String nameStr;
        public TextView addTextView;
        public int addFlag;
        public TextView matchDateTextView;
        public int mileLength;
    }

    public ArrayList<RunFriendsSameLineUserInfo> getRunFriendsRecordInfoList() {
        return runFriendsRecordInfoList;
    }

    /**
     * Replaces the rows by reference without notifying the view, so callers must call
     * notifyDataSetChanged for the change to show.
     */
    public void setRunFriendsRecordInfoList(ArrayList<RunFriendsSameLineUserInfo> runFriendsRecordInfoList) {
        this.runFriendsRecordInfoList = runFriendsRecordInfoList;
    }
}
