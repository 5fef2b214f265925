/*
 * Adapts a list of RankTop100Info entries for a list view; each row shows rank, nickname, distance
 * in kilometres and a rounded avatar. getView reuses recycled rows through a ViewHolder stored in
 * the view tag. It copies the entry's values into the holder, then renders the row from the
 * holder. The adapter keeps the caller's list reference, not a copy. setRunFriendsRecordInfoList
 * swaps that reference, and the list view shows the change only after notifyDataSetChanged.
 */
package com.neusoft.MicroRun.adapter.msBankPerson;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.MicroRun.entity.RankTop100Info;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.util.ImageLoaderUtil;
import com.neusoft.smxk.app.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class RankTop100Adapter extends BaseAdapter {
    private Context context;
    private ArrayList<RankTop100Info> runFriendsRecordInfoList;
    /**
     * Scratch field that holds only the entry of the latest getView call.
     */
    private RankTop100Info runFriendsRecordInfo;
    private DecimalFormat df;
    private ImageLoader imageLoader=ImageLoader.getInstance();

    public RankTop100Adapter(Context context,
                             ArrayList<RankTop100Info> runFriendsRecordInfoList) {
        this.context = context;
        this.runFriendsRecordInfoList = runFriendsRecordInfoList;
        df = new DecimalFormat("0.00");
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
        // Row ids are just positions, so they change whenever the list order does.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        runFriendsRecordInfo = runFriendsRecordInfoList.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
           // Inflated only when no recycled row is offered. attachToRoot is false, so the list
           // view itself adds the row.
           convertView = GBZYApplication.getInstance().inflater.inflate(R.layout.ranktop100_item, parent, false);
            holder.headImageView = (ImageView) convertView
                    .findViewById(R.id.headImageView);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
            holder.rankTextView = (TextView) convertView.findViewById(R.id.rankTextView);
            holder.distanceTextView = (TextView) convertView.findViewById(R.id.distanceTextView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 设定数据
        if (runFriendsRecordInfo != null) {
            holder.nameStr = runFriendsRecordInfo.getNickName();
            holder.mileLength = runFriendsRecordInfo.getTotalMount();
            holder.rankStr = runFriendsRecordInfo.getRank();
            // The avatar URL is the avatar version and the user id joined as text.
            holder.headStr = runFriendsRecordInfo.getAvatarVersion()+runFriendsRecordInfo.getUserId();
        }
        holder.rankTextView.setText(holder.rankStr+"");
        if (holder.nameStr != null) {
            holder.nameTextView.setText(holder.nameStr);
        } else {
            holder.nameTextView.setText("");
        }

        // Totals of zero or less show 0km. The cast to double keeps the fraction: 2500 gives
        // 2.50km, where integer division would give 2.
        if (holder.mileLength > 0) {
            try {
                holder.distanceTextView.setText(df.format(((double) holder.mileLength / 1000)) + "km");
            }catch (Exception e){
                holder.distanceTextView.setText("0km");
            }
        }else{
            holder.distanceTextView.setText("0km");
        }
        // 设定头像
        String imageUrl = null;
        if (holder.headStr != null) {
            // Removes every space from the joined string before it is used as the image URL.
            imageUrl = holder.headStr.trim().replaceAll(" ", "");
        }
        // Loads the avatar with options built by ImageLoaderUtil around the icon_sy_head drawable.
        imageLoader.displayImage(imageUrl,  new ImageViewAware(holder.headImageView),
                ImageLoaderUtil.getImageOptionRounded(R.drawable.icon_sy_head, false, true, 200));
        return convertView;
    }

    public final class ViewHolder {
        public ImageView headImageView;
        public TextView nameTextView;
        public TextView distanceTextView;
        public TextView rankTextView;
        public String headStr;
        /**
         * The distance is an int here, which is why it is cast to double before dividing.
         */
        public int mileLength;
        public String nameStr;
        public int rankStr;
    }

    public ArrayList<RankTop100Info> getRunFriendsRecordInfoList() {
        return runFriendsRecordInfoList;
    }

    public void setRunFriendsRecordInfoList(
            ArrayList<RankTop100Info> runFriendsRecordInfoList) {
        this.runFriendsRecordInfoList = runFriendsRecordInfoList;
    }

}
