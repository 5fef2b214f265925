/*
 * Adapts a list of SHITRankInfo entries for a list view, using the same row layout as the top-100
 * list: rank, nickname, distance in kilometres and an avatar. The constructor builds one
 * DisplayImageOptions set that every row shares. getView reuses recycled rows through a ViewHolder
 * kept in the view tag, copies the entry's values into it and renders the row from the holder. The
 * caller's list is held by reference and replaced by the setter.
 */
package com.neusoft.MicroRun.adapter.msBankPerson;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.MicroRun.entity.SHITRankInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.smxk.app.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SHITRankAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SHITRankInfo> runFriendsRecordInfoList;
    /**
     * Holds only the entry of the most recent getView call.
     */
    private SHITRankInfo runFriendsRecordInfo;
    private DecimalFormat df;
    private ImageLoader imageLoader=ImageLoader.getInstance();
    DisplayImageOptions options;

    public SHITRankAdapter(Context context,
                           ArrayList<SHITRankInfo> runFriendsRecordInfoList) {
        this.context = context;
        this.runFriendsRecordInfoList = runFriendsRecordInfoList;

        df = new DecimalFormat("0.00");

        // Built once for all rows. The default head icon shows while loading, for an empty URI and
        // on failure. Bitmaps are cached in memory but not on disk, EXIF orientation is honoured
        // and corners are rounded with radius 20. RGB_565 uses half the memory per pixel of
        // ARGB_8888.
        options = new DisplayImageOptions
                .Builder()
                .showImageOnLoading(R.drawable.icon_sy_head)
                .showImageForEmptyUri(R.drawable.icon_sy_head)
                .showImageOnFail(R.drawable.icon_sy_head)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(20))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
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
        ViewHolder holder;
        runFriendsRecordInfo = runFriendsRecordInfoList.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
           // Inflated only when the list view offers no recycled row; the holder then caches the
           // four child views.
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
            holder.mileLength = runFriendsRecordInfo.getLength();
            holder.rankStr = runFriendsRecordInfo.getRank();
            // The avatar URL is the resource version and the user id joined as text.
            holder.headStr = runFriendsRecordInfo.getResVersion()+runFriendsRecordInfo.getUserId();
        }
        holder.rankTextView.setText(holder.rankStr+"");
        if (holder.nameStr != null) {
            holder.nameTextView.setText(holder.nameStr);
        } else {
            holder.nameTextView.setText("");
        }

        // mileLength is a double, so the division keeps its fraction: 1234.0 shows as 1.23km. Zero
        // or a negative value shows 0km.
        if (holder.mileLength > 0) {
            try {
                holder.distanceTextView.setText(df.format(holder.mileLength / 1000) + "km");
            }catch (Exception e){
                holder.distanceTextView.setText("0km");
            }
        }else{
            holder.distanceTextView.setText("0km");
        }
        // 设定头像
        String imageUrl = null;
        if (holder.headStr != null) {
            // Every space is stripped before the string goes to the loader. A null headStr leaves
            // imageUrl null.
            imageUrl = holder.headStr.trim().replaceAll(" ", "");
        }
        holder.headImageView.setTag(imageUrl); // 为view控件指定标签
        // ImageViewAware wraps the view so the loader can target it, using the shared options.
        imageLoader.displayImage(imageUrl,  new ImageViewAware(holder.headImageView),options);
        return convertView;
    }

    public final class ViewHolder {
        public ImageView headImageView;
        public TextView nameTextView;
        public TextView distanceTextView;
        public TextView rankTextView;
        public String headStr;
        /**
         * Kept as a double, unlike the int distance in the top-100 adapter's holder.
         */
        public double mileLength;
        public String nameStr;
        public int rankStr;
    }

    public ArrayList<SHITRankInfo> getRunFriendsRecordInfoList() {
        return runFriendsRecordInfoList;
    }

    public void setRunFriendsRecordInfoList(
            ArrayList<SHITRankInfo> runFriendsRecordInfoList) {
        this.runFriendsRecordInfoList = runFriendsRecordInfoList;
    }

}
