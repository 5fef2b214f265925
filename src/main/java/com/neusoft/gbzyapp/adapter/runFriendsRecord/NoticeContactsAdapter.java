/*
 * Shows pending friend notices, each with a nickname, a formatted time, a source name and an
 * avatar. The avatar is loaded from IMAGE_URL followed by the friend id. Two buttons pass the row
 * position to NoticeContactsActivity.dealFriends, with 2 for agree and 0 for refuse. Avatars go
 * through Universal Image Loader with options built once in the constructor: a head icon while
 * loading, on an empty URI and on failure, memory-only caching and rounded corners. The context
 * must be a NoticeContactsActivity, which the constructor casts.
 */
package com.neusoft.gbzyapp.adapter.runFriendsRecord;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.activity.runFriendsRecord.NoticeContactsActivity;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.entity.NoticeInfo;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.smxk.app.R;

import java.util.ArrayList;

public class NoticeContactsAdapter extends BaseAdapter { 
    private Context context;  
    private ArrayList<NoticeInfo> contactsLocalInfoList;
    private NoticeInfo contactsLocalInfo;
    private NoticeContactsActivity localActivity;
    /**
     * Built once and shared by every row's image request.
     */
    DisplayImageOptions options;

    public NoticeContactsAdapter(Context context,ArrayList<NoticeInfo> contactsLocalInfoList) {  
    	this.context = context;
    	this.contactsLocalInfoList = contactsLocalInfoList;
    	localActivity = (NoticeContactsActivity) context;
    	// RGB_565 uses two bytes per pixel instead of four for ARGB_8888 and drops alpha. The
    	// RoundedBitmapDisplayer rounds corners with a radius of 200.
    	options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_sy_head)//设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.icon_sy_head)//设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.icon_sy_head)//设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)//设置下载的图片是否缓存在内存中
				.cacheOnDisk(false)//设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)//是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new RoundedBitmapDisplayer(200))//是否设置为圆角
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();//构建完成
    }  
  
    public int getCount() {  
        return contactsLocalInfoList.size();  
    }  
      
    public Object getItem(int position) {  
        return contactsLocalInfoList.get(position);  
    }  
      
    public long getItemId(int position) {  
        return position;  
    }  
      
    @Override  
    public View getView(final int position, View convertView, ViewGroup parent) {  
    	// Overwritten on every call and read only within it.
    	contactsLocalInfo = contactsLocalInfoList.get(position);  
        ViewHolder holder = null;  
          
        if (convertView == null) {                                             
            holder = new ViewHolder();  
              
            convertView = GBZYApplication.getInstance().inflater.inflate(R.layout.notice_contacts_item,parent,false); 
            holder.headImageView = (ImageView) convertView.findViewById(R.id.headImageView);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
            holder.timeTextView = (TextView) convertView.findViewById(R.id.timeTextView);
            holder.fromTextView = (TextView) convertView.findViewById(R.id.fromTextView);
            holder.agreeTextView = (TextView) convertView.findViewById(R.id.agreeTextView);
            holder.refuseTextView = (TextView) convertView.findViewById(R.id.refuseTextView);
            convertView.setTag(holder);  
              
        } else {  
            holder = (ViewHolder) convertView.getTag();
        }  
          
        // For a null entry the holder keeps the strings and time from its previous binding.
        if(contactsLocalInfo != null){
            holder.nameStr = contactsLocalInfo.getNickName();
            // The avatar address is IMAGE_URL with the friend id appended, for example IMAGE_URL +
            // 42.
            holder.headStr = ConstValue.getInstances().IMAGE_URL + contactsLocalInfo.getFriendId();
            holder.timeStr = contactsLocalInfo.getTime();
            holder.fromStr = contactsLocalInfo.getFromName();
        }

        // Both listeners are replaced on each bind, so they capture this row's current position.
        holder.agreeTextView.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v){
				NoticeContactsActivity activity = (NoticeContactsActivity) context;
				activity.dealFriends(position,2);
			}
		});
        holder.refuseTextView.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v){
				NoticeContactsActivity activity = (NoticeContactsActivity) context;
				activity.dealFriends(position,0);
			}
		});
        if(holder.nameStr != null){
        	holder.nameTextView.setText(holder.nameStr);
        } else{
        	holder.nameTextView.setText("");
        }
        // timeStr is a long, so a fresh holder with no entry passes 0 to formatTimeToOne.
        holder.timeTextView.setText(GbzyTools.getInstance().formatTimeToOne(holder.timeStr));
        if(holder.fromStr != null){
        	holder.fromTextView.setText(holder.fromStr);
        } else{
        	holder.fromTextView.setText("");
        }
        String address = null;
		// Spaces are removed from the address. A null address goes to the loader as is, and the
		// options show the head icon for an empty URI.
		if(holder.headStr !=  null){
			address = holder.headStr.trim().replaceAll(" ", "");
		}
		// Wrapping the view in ImageViewAware ties the load request to this ImageView.
		ImageLoader.getInstance().displayImage(address, new ImageViewAware(holder.headImageView), options);
        return convertView;
    }
    
    public  final class ViewHolder{
        public ImageView headImageView; 
        public TextView nameTextView;
        public TextView timeTextView;
        public TextView fromTextView;
        public TextView agreeTextView;
        public TextView refuseTextView;
        public long timeStr;
        public String nameStr;
        public String headStr;
        public String fromStr;
    }  
    
	public ArrayList<NoticeInfo> getContactsLocalInfoList() {
		return contactsLocalInfoList;
	}

	/**
	 * Replaces the list only. The adapter does not notify its view here.
	 */
	public void setContactsLocalInfoList(
			ArrayList<NoticeInfo> contactsLocalInfoList) {
		this.contactsLocalInfoList = contactsLocalInfoList;
	}
}
