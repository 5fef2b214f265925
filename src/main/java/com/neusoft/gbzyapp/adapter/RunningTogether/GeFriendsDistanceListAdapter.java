/*
 * Renders a ranked list of group members, one row per GroupMemberEntity, with a rank number,
 * nickname, total distance and a rounded head image loaded from IMAGE_URL followed by the member
 * id. The row whose member id equals the userId given to the constructor shows the fixed label "我"
 * in red instead of the nickname. Row views are reused through a ViewHolder in the view tag; each
 * bind copies the record into the holder, then renders from it. The distance is the sumMiles value
 * divided by 1000 and formatted with two decimals.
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
import com.neusoft.gbzyapp.util.ImageLoaderUtil;
import com.neusoft.smxk.app.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class GeFriendsDistanceListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<GroupMemberEntity> runFriendsRecordInfoList;
	private GroupMemberEntity  runFriendsRecordInfo;
	/**
	 * Id of the member whose row gets the red fixed label; compared with each record's member id.
	 */
	private long userId;
	/**
	 * Created once in the constructor and reused for every row's distance.
	 */
	private DecimalFormat df;

	public GeFriendsDistanceListAdapter(Context context, ArrayList<GroupMemberEntity> runFriendsRecordInfoList,long userId) {
		this.context = context;
		this.runFriendsRecordInfoList = runFriendsRecordInfoList;
		this.userId=userId;
		df = new DecimalFormat("0.00");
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
            // Inflates and caches child views only when no recycled view is offered.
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
            // For a null record the holder keeps earlier values, so a recycled view shows its
            // previous row's name, distance and image.
            if(runFriendsRecordInfo!=null){
            	holder.nameStr=runFriendsRecordInfo.getNickName();
            	holder.numberStr=runFriendsRecordInfo.getSumMiles();
            	// Appends the member id to the base URL; with a base of "u/" and id 42 this gives
            	// "u/42".
            	holder.headStr=ConstValue.getInstances().IMAGE_URL+runFriendsRecordInfo.getMemberId();
            }
            // The rank is the 1-based position, so the list's order alone decides the rank shown.
            holder.numberTextView.setText(position+1+"");

            if(holder.nameStr!=null){
            	// The color is set in every branch because a recycled view keeps its last color;
            	// without this a red label could stay on another member's row.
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
            	// Divides by 1000 and formats with "0.00", then appends "公里": 12340 shows as
            	// "12.34" plus the suffix.
            	holder.largest_total_mileage_ming_TextView.setText(df.format(holder.numberStr/1000)+"公里");
            }catch(Exception e){
            	// If formatting throws, only the suffix is shown.
            	holder.largest_total_mileage_ming_TextView.setText("公里");
            }
           
            
            String headurl =null;
            
            if(holder.headStr!=null){
           	    // Removes the ends' whitespace and every inner space before the URL is used as tag
           	    // and load address.
           	    headurl=holder.headStr.trim().replaceAll(" ", "");
            }
            holder.headImageView.setTag(headurl);
			DisplayImageOptions imageOption = ImageLoaderUtil
					.getImageOptionRounded(R.drawable.icon_sy_head, false, true,
							500);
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
		 * Holds the distance as a double so the division above keeps its fraction.
		 */
		public double numberStr;
		public String headStr;
	}
	
	public ArrayList<GroupMemberEntity> getRunFriendsRecordInfoList() {
		return runFriendsRecordInfoList;
	}

	public void setRunFriendsRecordInfoList(
			ArrayList<GroupMemberEntity> runFriendsRecordInfoList) {
		// Swaps the list reference only; the view updates after notifyDataSetChanged.
		this.runFriendsRecordInfoList = runFriendsRecordInfoList;
	}

}
