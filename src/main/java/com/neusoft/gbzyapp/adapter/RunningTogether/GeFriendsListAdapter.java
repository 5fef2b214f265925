/*
 * Lists groups, one row per GeFriendsInfo, with the group name, member count and a rounded head
 * image whose URL comes from the record's image version and group id. Row views are reused through
 * a ViewHolder stored as the view's tag. Each bind first copies the record into the holder and
 * then renders text and image from the holder. The list is held by reference and the setter only
 * swaps that reference, so the view changes only after notifyDataSetChanged.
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
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.entity.GeFriendsInfo;
import com.neusoft.gbzyapp.util.ImageLoaderUtil;
import com.neusoft.smxk.app.R;

import java.util.ArrayList;

public class GeFriendsListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<GeFriendsInfo> runFriendsRecordInfoList;
	/**
	 * Scratch field overwritten by every getView call; no state survives between calls.
	 */
	private GeFriendsInfo runFriendsRecordInfo;
	
	 public  GeFriendsListAdapter(Context context, ArrayList<GeFriendsInfo> runFriendsRecordInfoList) {
	      this.context = context;
	      this.runFriendsRecordInfoList = runFriendsRecordInfoList;
	  }

	@Override
	public int getCount() {
        // Requires a non-null list, since the view asks for the size before binding any row.
        return runFriendsRecordInfoList.size();
    }

	@Override
	public Object getItem(int i) {
          return runFriendsRecordInfoList.get(i);
    }

	@Override
	public long getItemId(int i) {
          // Ids are positions, so they follow the slot, not the group, when the list changes
          // order.
          return i;
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		    final ViewHolder holder;
		    runFriendsRecordInfo = runFriendsRecordInfoList.get(position);
            
            // Inflates and caches the three child views only when no recycled view is offered.
            if(convertView == null){
            	holder = new ViewHolder();
            	convertView = GBZYApplication.getInstance().inflater.inflate(R.layout.gefriends_item, parent ,false);
            	holder.headImageView= (ImageView) convertView.findViewById(R.id.headImageView);
            	holder.nameTextView= (TextView) convertView.findViewById(R.id.nameTextView);
            	holder.largest_total_mileage_Number_TextView= (TextView) convertView.findViewById(R.id.largest_total_mileage_Number_TextView);
            	convertView.setTag(holder);
            }else{
            	holder = (ViewHolder) convertView.getTag();
            }
            // A null record leaves the holder unchanged, so a recycled view repeats its earlier
            // row's text and image.
            if(runFriendsRecordInfo!=null){
            	holder.nameStr=runFriendsRecordInfo.getGroupName();
            	holder.numberStr=runFriendsRecordInfo.getMemberNum();
            	// "resType=0" becomes "resType=5" and the group id is appended; "a?resType=0" with
            	// id 7 gives "a?resType=57". Without "resType", headStr is cleared.
            	if(runFriendsRecordInfo.getImageVersion()!=null&&runFriendsRecordInfo.getImageVersion().contains("resType"))
            	    holder.headStr=runFriendsRecordInfo.getImageVersion().replace("resType=0", "resType=5")+runFriendsRecordInfo.getGroupId();
            	else
            	    holder.headStr=null;
            }
            
            if(holder.nameStr!=null){
             	holder.nameTextView.setText(holder.nameStr);
             }else{
            	// A null name shows a single space, while a null count below shows an empty
            	// string.
            	holder.nameTextView.setText(" ");
            }
            if(holder.numberStr!=null){
             	holder.largest_total_mileage_Number_TextView.setText(holder.numberStr);
             }else{
            	 holder.largest_total_mileage_Number_TextView.setText("");
            }
            String headurl =null;
            
            if(holder.headStr!=null){
           	    // Trims the ends and removes every inner space: " a b " becomes "ab".
           	    headurl=holder.headStr.trim().replaceAll(" ", "");
            }
            // The tag and the loader both get the space-stripped URL.
            holder.headImageView.setTag(headurl);
			// Options are rebuilt on every bind with the icon_sy_head drawable.
			DisplayImageOptions imageOption = ImageLoaderUtil
					.getImageOptionRounded(R.drawable.icon_sy_head, false, true,
							500);
            // A null headurl is passed to the loader as well.
            ImageLoader.getInstance().displayImage(headurl,holder.headImageView, imageOption);  
            
         return convertView;
	}

	public final class ViewHolder{
		public TextView nameTextView;
		public TextView largest_total_mileage_Number_TextView;
		public ImageView headImageView;
		public String headStr;
		public String nameStr;
		public String numberStr;
	}
	
	public ArrayList<GeFriendsInfo> getRunFriendsRecordInfoList() {
		return runFriendsRecordInfoList;
	}

	/**
	 * Replaces the list reference only; the view rereads rows after notifyDataSetChanged.
	 */
	public void setRunFriendsRecordInfoList(
			ArrayList<GeFriendsInfo> runFriendsRecordInfoList) {
		this.runFriendsRecordInfoList = runFriendsRecordInfoList;
	}

}
