/*
 * Feeds a list view with one row per GeFriendsInfo group, showing the group name, its member
 * count, a rounded head image and an arrow that is visible only when the record's isChoice value
 * is 1. getView reuses row views through a ViewHolder kept in each view's tag. Each bind first
 * copies the record's fields into that holder and then renders text, arrow and image from the
 * holder, not from the record. The adapter holds the caller's list by reference, and the setter
 * only swaps that reference; the list view redraws only after notifyDataSetChanged.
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

public class ChoiceGeFriendsGropAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<GeFriendsInfo> runFriendsRecordInfoList;
	/**
	 * Scratch field that every getView call overwrites with the row being bound; nothing else
	 * reads it, so it carries no meaning between calls.
	 */
	private GeFriendsInfo runFriendsRecordInfo;
	
	 public  ChoiceGeFriendsGropAdapter(Context context, ArrayList<GeFriendsInfo> runFriendsRecordInfoList) {
	      this.context = context;
	      this.runFriendsRecordInfoList = runFriendsRecordInfoList;
	  }

	@Override
	public int getCount() {
        // The list must be non-null, since the view asks for the size before any row is bound.
        return runFriendsRecordInfoList.size();
    }

	@Override
	public Object getItem(int i) {
          return runFriendsRecordInfoList.get(i);
    }

	@Override
	public long getItemId(int i) {
          // Ids are plain positions, so an id follows the slot rather than the group when the list
          // is reordered.
          return i;
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		    final ViewHolder holder;
		    runFriendsRecordInfo = runFriendsRecordInfoList.get(position);
            
            // A row is inflated only when no recycled view is offered; the holder caches the four
            // child views so later binds skip findViewById.
            if(convertView == null){
            	holder = new ViewHolder();
            	// Passing the parent with false applies the parent's layout params without
            	// attaching the row; the list view attaches it itself.
            	convertView = GBZYApplication.getInstance().inflater.inflate(R.layout.choicegefriendsgroup_item, parent ,false);
            	holder.headImageView= (ImageView) convertView.findViewById(R.id.headImageView);
            	holder.arrowImageView= (ImageView) convertView.findViewById(R.id.arrowImageView);
            	holder.nameTextView= (TextView) convertView.findViewById(R.id.nameTextView);
            	holder.largest_total_mileage_Number_TextView= (TextView) convertView.findViewById(R.id.largest_total_mileage_Number_TextView);
            	convertView.setTag(holder);
            }else{
            	holder = (ViewHolder) convertView.getTag();
            }	
            
            // For a null record the holder keeps its earlier strings and isChoice, so a recycled
            // view shows its previous row's values and a fresh view shows blanks with isChoice 0.
            if(runFriendsRecordInfo!=null){
            	holder.nameStr=runFriendsRecordInfo.getGroupName();
            	holder.numberStr=runFriendsRecordInfo.getMemberNum();
            	holder.isChoice=runFriendsRecordInfo.getIsChoice();
            	// A head URL is built only when the image version contains "resType". "resType=0"
            	// becomes "resType=5" and the group id is appended, so "a?resType=0" with id 7
            	// gives "a?resType=57". Without the marker, headStr is cleared.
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
            // Both branches set visibility because the view may come from a chosen row; INVISIBLE
            // keeps the arrow's space so the row layout does not shift.
            if(1==holder.isChoice){
                 holder.arrowImageView.setVisibility(View.VISIBLE);
            }else{
            	 holder.arrowImageView.setVisibility(View.INVISIBLE);
            }
            String headurl =null;
            
            if(holder.headStr!=null){
           	    // Trims the ends, then removes every inner space: " a b " becomes "ab". Only the
           	    // space character is replaced, so inner tabs stay.
           	    headurl=holder.headStr.trim().replaceAll(" ", "");
            }
            // The tag and the loader below both get the space-stripped URL.
            holder.headImageView.setTag(headurl);
			// Options are rebuilt on every bind, each time with the icon_sy_head drawable.
			DisplayImageOptions imageOption = ImageLoaderUtil
					.getImageOptionRounded(R.drawable.icon_sy_head, false, true,
							500);
            // The loader is called even when headurl is null, so rows without a head URL still
            // pass through it.
            ImageLoader.getInstance().displayImage(headurl,holder.headImageView, imageOption);  
            
         return convertView;
	}

	/**
	 * Per-row cache of child views plus the values last copied from a record; stored as the row
	 * view's tag.
	 */
	public final class ViewHolder{
		public TextView nameTextView;
		public TextView largest_total_mileage_Number_TextView;
		public ImageView headImageView;
		public ImageView arrowImageView;
		public String headStr;
		public String nameStr;
		public String numberStr;
		public int isChoice;
	}
	
	public ArrayList<GeFriendsInfo> getRunFriendsRecordInfoList() {
		return runFriendsRecordInfoList;
	}

	/**
	 * Replaces the list reference only; call notifyDataSetChanged afterwards so the view rereads
	 * count and rows.
	 */
	public void setRunFriendsRecordInfoList(
			ArrayList<GeFriendsInfo> runFriendsRecordInfoList) {
		this.runFriendsRecordInfoList = runFriendsRecordInfoList;
	}

}
