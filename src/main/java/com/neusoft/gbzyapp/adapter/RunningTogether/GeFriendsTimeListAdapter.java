/*
 * Renders a ranked list of group members, one row per GroupMemberEntity, reusing the distance row
 * layout to show the rank, nickname, total time and a rounded head image from IMAGE_URL followed
 * by the member id. The row whose member id equals the constructor's userId shows the fixed label
 * "我" in red. Row views are reused through a ViewHolder tag. Each bind copies the record into the
 * holder and renders from it. The time is the sumTimes value times 1000, turned into text by
 * GbzyTools.formatTimeToHMS.
 */
package com.neusoft.gbzyapp.adapter.RunningTogether;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.entity.GroupMemberEntity;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.gbzyapp.util.ImageLoaderUtil;
import com.neusoft.smxk.app.R;

import java.util.ArrayList;

public class GeFriendsTimeListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<GroupMemberEntity> runFriendsRecordInfoList;
	private GroupMemberEntity  runFriendsRecordInfo;
	/**
	 * Member id that gets the red fixed label instead of a nickname.
	 */
	private long userId;

	public GeFriendsTimeListAdapter(Context context, ArrayList<GroupMemberEntity> runFriendsRecordInfoList,long userId) {
		this.context = context;
		this.runFriendsRecordInfoList = runFriendsRecordInfoList;
		this.userId=userId;
	}

	@Override
	public int getCount() {
        return runFriendsRecordInfoList.size();
    }

	@Override
	public Object getItem(int i) {
          return runFriendsRecordInfoList.get(i);
    }

	@Override
	public long getItemId(int i) {
          return i;
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		    final ViewHolder holder;
		    runFriendsRecordInfo = runFriendsRecordInfoList.get(position);
            // Inflates the same layout and ids as the distance list, caching the child views only
            // on a fresh row.
            if(convertView == null){
            	holder = new ViewHolder();
            	convertView = GBZYApplication.getInstance().inflater.inflate(R.layout.gefriends_distance_item, parent ,false);
            	holder.headImageView= (ImageView) convertView.findViewById(R.id.headImageView);
            	holder.nameTextView= (TextView) convertView.findViewById(R.id.nameTextView);
            	holder.numberTextView= (TextView) convertView.findViewById(R.id.numberTextView);
            	holder.largest_total_mileage_ming_TextView= (TextView) convertView.findViewById(R.id.largest_total_mileage_ming_TextView);
            	convertView.setTag(holder);
            }else{
            	holder = (ViewHolder) convertView.getTag();
            }
            // A null record leaves the holder unchanged, so a recycled view shows its earlier
            // row's values.
            if(runFriendsRecordInfo!=null){
            	holder.nameStr=runFriendsRecordInfo.getNickName();
            	holder.numberStr=runFriendsRecordInfo.getSumTimes();
            	holder.headStr=ConstValue.getInstances().IMAGE_URL+runFriendsRecordInfo.getMemberId();
            }
            // The rank is the 1-based position, so the first item shows "1" and the list order
            // alone decides the ranking.
            holder.numberTextView.setText(position+1+"");

            if(holder.nameStr!=null){
            	// Text color is set in every branch because recycled views keep their last color.
            	if(runFriendsRecordInfo!=null && userId==runFriendsRecordInfo.getMemberId()){
             		holder.nameTextView.setText("我");
                 	holder.nameTextView.setTextColor(context.getResources().getColor(R.color.red));
            	}else{
            	    holder.nameTextView.setText(holder.nameStr);
            	    holder.nameTextView.setTextColor(context.getResources().getColor(R.color.black));
            	}
            }else{
            	holder.nameTextView.setText(" ");
            	holder.nameTextView.setTextColor(context.getResources().getColor(R.color.black));
            }
            
            try{
            	// Multiplies the long by 1000 before formatting, so a value of 90 is passed as
            	// 90000.
            	holder.largest_total_mileage_ming_TextView.setText(GbzyTools.getInstance().formatTimeToHMS(holder.numberStr*1000));
            	
            }catch(Exception e){
            	// If formatting throws, the cell is left empty rather than showing partial text.
            	holder.largest_total_mileage_ming_TextView.setText("");
            }
            
            String headurl =null;
            
            if(holder.headStr!=null){
           	    // Trims the ends and removes every inner space before the URL is used as tag and
           	    // load address.
           	    headurl=holder.headStr.trim().replaceAll(" ", "");
            }
            holder.headImageView.setTag(headurl);
			DisplayImageOptions imageOption = ImageLoaderUtil
					.getImageOptionRounded(R.drawable.icon_sy_head, false, true,
							500);
            // The loader is called even when headurl is null.
            ImageLoader.getInstance().displayImage(headurl,holder.headImageView, imageOption);  
            
         return convertView;
	}

	public final class ViewHolder{
		public TextView nameTextView;
		public TextView numberTextView;
		public TextView largest_total_mileage_ming_TextView;
		public ImageView headImageView;
		public String nameStr;
		/**
		 * A long, so the multiplication by 1000 stays in integer arithmetic.
		 */
		public long numberStr;
		public String headStr;
	}
	
	public ArrayList<GroupMemberEntity> getRunFriendsRecordInfoList() {
		return runFriendsRecordInfoList;
	}

	public void setRunFriendsRecordInfoList(
			ArrayList<GroupMemberEntity> runFriendsRecordInfoList) {
		// Swaps the list reference only; call notifyDataSetChanged so the view rebinds.
		this.runFriendsRecordInfoList = runFriendsRecordInfoList;
	}

}
