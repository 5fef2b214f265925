/*
 * Backs a grid of member cells in which each MembersInfo's addminus value picks the cell kind: 0
 * loads the member's head image from IMAGE_URL plus the member id, 1 and 2 show the icon_yp_add
 * and icon_yp_add2 drawables, and any other value leaves the image as it was. A remove badge shows
 * only when removeFlag is 1. Taps on the image and on the badge both go to
 * RunningTogetherDetailActivity.addMinus with the cell's addMinus value, its position and the
 * badge visibility. For that reason the context given to the constructor must be that activity.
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
import com.neusoft.gbzyapp.activity.RunningTogether.RunningTogetherDetailActivity;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.entity.MembersInfo;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.gbzyapp.util.ImageLoaderUtil;
import com.neusoft.smxk.app.R;

import java.util.ArrayList;

public class GeFriendsHeadAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MembersInfo> geFriendsDistanceInfoList;
	/**
	 * Scratch field overwritten on every bind; the click listeners read the holder, not this
	 * field.
	 */
	private MembersInfo geFriendsDistanceInfo;

	public GeFriendsHeadAdapter(
			Context context,
			ArrayList<MembersInfo> contactsLocalInfoList) {
		this.context = context;
		this.geFriendsDistanceInfoList = contactsLocalInfoList;
	}

	@Override
	public int getCount() {
		return geFriendsDistanceInfoList.size();
	}

	@Override
	public Object getItem(int i) {
		return geFriendsDistanceInfoList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		geFriendsDistanceInfo = geFriendsDistanceInfoList.get(position);

		// Inflates and caches the image, badge and name views only when no recycled view is
		// offered.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = GBZYApplication.getInstance().inflater.inflate(R.layout.headgridview_item, parent, false);
			holder.senderImg = (ImageView) convertView.findViewById(R.id.senderImg);
			holder.removeImageView = (ImageView) convertView.findViewById(R.id.removeImageView);
			
			holder.senderNam = (TextView) convertView.findViewById(R.id.senderNam);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// For a null record the holder keeps its earlier addMinus, removeFlag and URL, so a
		// recycled cell repeats its previous kind.
		if (geFriendsDistanceInfo != null) {
			holder.addMinus = geFriendsDistanceInfo.getAddminus();
			holder.removeFlag = geFriendsDistanceInfo.getRemoveFlag();
            holder.headStr = ConstValue.getInstances().IMAGE_URL+geFriendsDistanceInfo.getMemberId();
		}
        if (holder.nameStr != null) {
			holder.senderNam.setText(holder.nameStr);
		} else {
			holder.senderNam.setText("");
		}
        // Picks the cell kind from addMinus; only case 0 touches the network loader.
        switch(holder.addMinus ){
        case 0:
        	// 0 equals View.VISIBLE, so only head cells show the name view.
        	holder.senderNam.setVisibility(0);
        	// Hidden here but decided again after the switch by removeFlag, which overrides this
        	// line.
        	holder.removeImageView.setVisibility(View.INVISIBLE);
        	String headurl = null;
        	if(holder.headStr!= null){	
        		headurl=holder.headStr.trim().replaceAll(" ", "");	
	        }
	        // Trimmed, space-free URL; a null headStr gives a null tag and load address.
	        holder.senderImg.setTag(headurl);
			DisplayImageOptions imageOption = ImageLoaderUtil
					.getImageOptionRounded(R.drawable.icon_sy_head, false, true,
							500);
	        // The tag and the loader both get the space-stripped URL.
	        ImageLoader.getInstance().displayImage(headurl,holder.senderImg, imageOption);  
        	break;
        case 1:
        	// Cases 1 and 2 hide the name and set a rounded bitmap read through GbzyTools on the
        	// calling thread, with no URL tag.
        	holder.senderNam.setVisibility(View.INVISIBLE);
        	holder.removeImageView.setVisibility(View.INVISIBLE);
			holder.senderImg.setImageBitmap(GbzyTools
					.getInstance()
					.toRoundBitmap(
							GbzyTools.getInstance().readSDorResBitmap(context,
									null, R.drawable.icon_yp_add)));
        	break;
        case 2: 
        	 holder.senderNam.setVisibility(View.INVISIBLE);
        	 holder.removeImageView.setVisibility(View.INVISIBLE);
				holder.senderImg.setImageBitmap(GbzyTools
						.getInstance()
						.toRoundBitmap(
								GbzyTools.getInstance().readSDorResBitmap(context,
										null, R.drawable.icon_yp_add2)));
        	break;
        // Other values change nothing, so a recycled cell keeps whatever image and name visibility
        // it had.
        default:
        	break;
        }
        // Runs after the switch, so it is the final word on badge visibility and the value later
        // passed on taps.
        if(1==holder.removeFlag){
            holder.removeImageView.setVisibility(View.VISIBLE);
        }else{
        	holder.removeImageView.setVisibility(View.INVISIBLE);
        }
    	// A new listener is set on every bind, so the captured position always matches the row now
    	// shown; addMinus and badge visibility are read from the holder at click time.
    	holder.senderImg.setOnClickListener(new View.OnClickListener()
					 {
					     @Override
					     public void onClick(View v) {
					    	 // The cast throws ClassCastException on a tap if the adapter was
					    	 // built with any other context.
					    	 RunningTogetherDetailActivity detailActivity = (RunningTogetherDetailActivity) context;
				             detailActivity.addMinus(holder.addMinus, position,holder.removeImageView.getVisibility());
				             }
					  });
        // Passes the very same arguments as the image tap, so the activity cannot tell which of
        // the two views was tapped.
        holder.removeImageView.setOnClickListener(new View.OnClickListener()
        {
		     @Override
		     public void onClick(View v){
		    	  RunningTogetherDetailActivity detailActivity = (RunningTogetherDetailActivity) context;
		          detailActivity.addMinus(holder.addMinus, position,holder.removeImageView.getVisibility());
		          }
		  });
    
		return convertView;
	}

	/**
	 * Per-cell cache of child views and the values copied from the record; kept as the cell view's
	 * tag.
	 */
	public final class ViewHolder {
		public ImageView senderImg;
		public ImageView removeImageView;
		public TextView senderNam;
		public String nameStr;
		public String headStr;
		public int addMinus;
		public int removeFlag;
	}


	public ArrayList<MembersInfo> getGeFriendsDistanceInfoList() {
		return geFriendsDistanceInfoList;
	}

	/**
	 * Swaps the list reference only; the grid updates after notifyDataSetChanged.
	 */
	public void setGeFriendsDistanceInfoList(
			ArrayList<MembersInfo> geFriendsDistanceInfoList) {
		this.geFriendsDistanceInfoList = geFriendsDistanceInfoList;
	}

}
