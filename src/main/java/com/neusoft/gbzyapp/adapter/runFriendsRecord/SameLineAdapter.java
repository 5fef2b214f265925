/*
 * Supplies a sectioned list of users with sticky headers. Each row shows an avatar, a nickname, a
 * distance in km and a 跑友 or 添加 button, and each header shows the row's group name. getView binds
 * rows through a ViewHolder kept in the recycled view's tag, and the header methods derive their
 * text and id from the group name. The SectionIndexer methods map between the caller's sections
 * list and row positions. Both lists are held by reference and shared with the caller, and taps on
 * 添加 go back to the hosting SameLineActivity.
 */
package com.neusoft.gbzyapp.adapter.runFriendsRecord;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.neusoft.app.ui.listview.stickylist.StickyListAdapter;
import com.neusoft.gbzyapp.activity.runFriendsRecord.SameLineActivity;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.entity.RunFriendsSameLineUserInfo;
import com.neusoft.gbzyapp.util.ImageLoaderUtil;
import com.neusoft.smxk.app.R;

import java.util.ArrayList;

public class SameLineAdapter extends BaseAdapter implements StickyListAdapter, SectionIndexer {

    /**
     * Must be a SameLineActivity, because the button listener casts it to one to call dealFriends.
     */
    private Context context;
    private ArrayList<RunFriendsSameLineUserInfo> runFriendsRecordInfoList;
    /**
     * Section labels: getPositionForSection uses only their first character, while
     * getSectionForPosition matches whole group names against them.
     */
    private ArrayList<String> sections;

    public SameLineAdapter(
            Context context,
            ArrayList<RunFriendsSameLineUserInfo> runFriendsRecordInfoList,
            ArrayList<String> sections) {
        this.context = context;
        this.runFriendsRecordInfoList = runFriendsRecordInfoList;
        this.sections = sections;
    }

    @Override
    public int getCount() {
        return runFriendsRecordInfoList.size();
    }

    @Override
    public Object getItem(int location) {
        return runFriendsRecordInfoList.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Scratch slot that each getView call overwrites; the header and section methods use their own
     * locals.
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
        // A null item copies nothing, so the holder keeps its earlier values: a recycled row
        // repeats the data it last showed, and a new holder shows 0km, an empty name and 添加.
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

        // The listener is set again on every bind so that a recycled view reports its current
        // position.
        holder.addTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the displayed text rather than addFlag, so only a button showing 添加 reacts
                // and one showing 跑友 ignores taps.
                if ("添加".equals(holder.addTextView.getText().toString())) {
                    SameLineActivity runFriendsActivity = (SameLineActivity) context;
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
            // Removes every space; for example, a resVersion of 3 and a user id "a b" give "3ab".
            addr = holder.headStr.trim().replaceAll(" ", "");
        }
        holder.headImageView.setTag(addr);

        DisplayImageOptions imageOption = ImageLoaderUtil.getImageOptionRounded(R.drawable.icon_sy_head, false, true, 500);
        ImageLoader.getInstance().displayImage(addr, holder.headImageView, imageOption);
        return convertView;
    }

    /**
     * Holds the row's child views and the last values bound to them; because it is stored in the
     * view's tag, its data fields survive recycling.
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

    class HeaderViewHolder {

        TextView text;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = GBZYApplication.getInstance().inflater.inflate(R.layout.header, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        String cmptName = "";
        RunFriendsSameLineUserInfo runFriendsRecordInfo = runFriendsRecordInfoList.get(position);
        if (runFriendsRecordInfo == null) {
            cmptName = " ";
        } else {
            cmptName = runFriendsRecordInfo.getGroupName();
        }

        holder.text.setText(cmptName);

        return convertView;
    }

    /**
     * Uses the first character of the group name as the id, so a name starting with 'A' gives 65
     * and a null row gives 32. Rows whose names share a first character get the same header id.
     * Group names must be non-null and non-empty because charAt(0) is read directly.
     */
    @Override
    public long getHeaderId(int position) {
        // return the first character of the headerView
        String cmptName = "";
        RunFriendsSameLineUserInfo runFriendsRecordInfo = runFriendsRecordInfoList.get(position);
        if (runFriendsRecordInfo == null) {
            cmptName = " ";
        } else {
            cmptName = runFriendsRecordInfo.getGroupName();
        }
        return cmptName.charAt(0);
    }

    /**
     * Clamps section into range, takes the first character of its label and returns the first row
     * whose group name starts with that character, or 0 if none does. For example, with sections
     * ["A","B"], section 5 clamps to 1, so 'B' is sought; if rows 0 to 2 start with 'A' and row 3
     * with 'B', the result is 3.
     */
    @Override
    public int getPositionForSection(int section) {
        if (section >= sections.size()) {
            section = sections.size() - 1;
        } else if (section < 0) {
            section = 0;
        }
        int j = 0;
        char ch = sections.get(section).charAt(0);

        for (int i = 0; i < runFriendsRecordInfoList.size(); i++) {
            RunFriendsSameLineUserInfo runFriendsRecordInfo = runFriendsRecordInfoList.get(i);
            String cmptName = "";
            if (runFriendsRecordInfo == null) {
                cmptName = " ";
            } else {
                cmptName = runFriendsRecordInfo.getGroupName();
            }
            if (ch == cmptName.charAt(0)) {
                j = i;
                break;
            }
        }
        return j;
    }

    /**
     * Clamps position into the list, then returns the index in sections of the row's whole group
     * name, or -1 when no label equals it; a null row is looked up as " ".
     */
    @Override
    public int getSectionForPosition(int position) {
        if (position >= runFriendsRecordInfoList.size()) {
            position = runFriendsRecordInfoList.size() - 1;
        } else if (position < 0) {
            position = 0;
        }
        String cmptName = "";
        RunFriendsSameLineUserInfo runFriendsRecordInfo = runFriendsRecordInfoList.get(position);
        if (runFriendsRecordInfo == null) {
            cmptName = " ";
        } else {
            cmptName = runFriendsRecordInfo.getGroupName();
        }

        return sections.indexOf(cmptName);
    }

    @Override
    public Object[] getSections() {
        return sections.toArray(new String[sections.size()]);
    }

    /**
     * 清除所有的数据
     */
    public void clearAll() {
        // Swaps in a new empty list, so a list the caller passed in keeps its rows, while sections
        // is cleared in place and is therefore emptied for the caller too. Neither change notifies
        // the view.
        runFriendsRecordInfoList = new ArrayList<RunFriendsSameLineUserInfo>();
        sections.clear();
    }

    public ArrayList<RunFriendsSameLineUserInfo> getRunFriendsRecordInfoList() {
        return runFriendsRecordInfoList;
    }

    public void setRunFriendsRecordInfoList(ArrayList<RunFriendsSameLineUserInfo> runFriendsRecordInfoList) {
        this.runFriendsRecordInfoList = runFriendsRecordInfoList;
    }

}
