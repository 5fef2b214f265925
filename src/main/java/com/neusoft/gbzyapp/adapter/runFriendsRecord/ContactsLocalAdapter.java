/*
 * Lists phone contacts with a name, a number, an avatar and an action label that depends on
 * whether the number belongs to a registered user. Labels come from cacheMap, keyed by phone
 * number. On a miss, getView calls isAdd, which queries the server, and fillData writes the reply
 * to the row and to the cache. A non-null search string is highlighted in red in both the name and
 * the number. The context must be a ContactsLocalActivity: the constructor casts it, and label
 * taps are handed to its dealFriends.
 */
package com.neusoft.gbzyapp.adapter.runFriendsRecord;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.neusoft.app.http.util.HttpInterface;
import com.neusoft.app.http.util.LoadDatahandler;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.activity.runFriendsRecord.ContactsLocalActivity;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.entity.ContactsLocalInfo;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.smxk.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 通讯列表-适配器
 * 
 * 
 */
@SuppressWarnings({ "deprecation", "unchecked", "rawtypes" })
public class ContactsLocalAdapter extends BaseAdapter {  
    private Context context;  
    private ArrayList<ContactsLocalInfo> contactsLocalInfoList;
    // Overwritten by every getView call and read only within that call.
    private ContactsLocalInfo contactsLocalInfo;
    private long userId;  
    private Handler mainHandler;
    private ContactsLocalActivity localActivity;
    // Maps a space-free phone number to the label text last written by fillData. It outlives list
    // replacement through setContactsLocalInfoList.
    private HashMap<String,String> cacheMap=new  HashMap<String,String>();
    // Null turns highlighting off.
    private String searchStr;

    public ContactsLocalAdapter(Context context,
    		ArrayList<ContactsLocalInfo> contactsLocalInfoList, String searchStr, long userId) {  
    	this.context = context;
    	this.contactsLocalInfoList = contactsLocalInfoList;
    	this.searchStr = searchStr;
    	this.userId = userId;
    	mainHandler = new Handler(context.getMainLooper());
    	// The cast throws ClassCastException unless the context is a ContactsLocalActivity.
    	localActivity = (ContactsLocalActivity) context;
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
    	contactsLocalInfo = contactsLocalInfoList.get(position);  
        ViewHolder holder;  
          
        if (convertView == null) {                                             
            holder = new ViewHolder();  
              
            convertView = GBZYApplication.getInstance().inflater.inflate(R.layout.contacts_local_item,parent,false); 
            holder.headImageView = (ImageView) convertView.findViewById(R.id.headImageView);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
            holder.numberTextView = (TextView) convertView.findViewById(R.id.numberTextView);
            holder.addTextView = (TextView) convertView.findViewById(R.id.addTextView);
            convertView.setTag(holder);  
              
        } else {  
            holder = (ViewHolder) convertView.getTag();
        }  
          
        // For a null entry only numberStr is reset, so a reused holder keeps its earlier name,
        // bitmap and addFlag.
        if(contactsLocalInfo != null){
            holder.nameStr = contactsLocalInfo.getName();
            if(null!=contactsLocalInfo.getPhoneNumber()){
                // Spaces are stripped so "12 34" and "1234" share one cache key and one request.
                holder.numberStr = contactsLocalInfo.getPhoneNumber().replaceAll(" ", "");
            }else{
                // With no phone number the number is left empty, so no lookup is sent.
                holder.numberStr = "";
            }
            holder.bitmap = contactsLocalInfo.getHeadBitmap();
            holder.addFlag = contactsLocalInfo.getAddflag();
        } else{
            holder.numberStr = "";
        }

        // The label is read at click time, and only "邀请" or "添加" are forwarded with the position.
        // "跑友" and "loading..." taps do nothing.
        holder.addTextView.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if("邀请".equals(holder.addTextView.getText().toString())
						|| "添加".equals(holder.addTextView.getText().toString())){
					ContactsLocalActivity activity = (ContactsLocalActivity)context;
					activity.dealFriends(position, holder.addTextView.getText().toString());
				}
			}
		});
        // The tag records which number this label currently belongs to, so isAdd's callback can
        // tell whether the row was rebound to another contact while the request was in flight.
        holder.addTextView.setTag(holder.numberStr);
        if(holder.numberStr != null && !"".equals(holder.numberStr)){
        	String flag = cacheMap.get(holder.numberStr);
        	// A missing entry is treated like "loading...", so a request is sent.
        	if(flag == null){
        		flag = "loading...";
        	}
        	if("loading...".equals(flag)){
        		// isAdd only starts the request. The label keeps whatever text the reused row had
        		// until the reply arrives, and a failure to start shows "loading...".
        		try {
        			 isAdd(convertView, position, holder.numberStr, holder.addTextView);
				} catch (Exception e) {
					e.printStackTrace();
					holder.addTextView.setText("loading...");
	        		holder.addTextView.setTextColor(context.getResources().getColor(R.color.add_color));
				}
        	}else if("邀请".equals(flag)){
        		holder.addTextView.setText("邀请");
        		holder.addTextView.setTextColor(context.getResources().getColor(R.color.invite_color));
        	}else if("添加".equals(flag)){
        		holder.addTextView.setText("添加");
        		holder.addTextView.setTextColor(context.getResources().getColor(R.color.add_color));
        	} else if("跑友".equals(flag)){
        		holder.addTextView.setText("跑友");
        		holder.addTextView.setTextColor(context.getResources().getColor(R.color.black));
        	}
        } else{
        	holder.addTextView.setText("loading...");
    		holder.addTextView.setTextColor(context.getResources().getColor(R.color.add_color));
        }
        // An addFlag of 1 overrides any cached or fetched label with "跑友". Otherwise the current
        // text and colours are set back unchanged.
        if(1 == holder.addFlag){
       		holder.addTextView.setText("跑友");
    		holder.addTextView.setTextColor(context.getResources().getColor(R.color.black));
        } else{
        	holder.addTextView.setText(holder.addTextView.getText().toString());
    		holder.addTextView.setTextColor(holder.addTextView.getTextColors());
        }
        if(holder.nameStr != null){
        	if(searchStr != null){
        		SpannableString s=new SpannableString(holder.nameStr);  
        		// Pattern.quote makes the search text match literally, and every occurrence gets
        		// its own red span: "13" in "13813" colours characters 0–2 and 3–5.
        		Pattern p = Pattern.compile(Pattern.quote(searchStr));
        		Matcher m = p.matcher(s);
        		while(m.find())  
        		{  
        			int start = m.start();  
        			int end = m.end();  
        			s.setSpan( new ForegroundColorSpan( Color.rgb(255, 0, 0)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
        		} 
        		holder.nameTextView.setText(s);
        	} else{
        		holder.nameTextView.setText(holder.nameStr);
        	}
        } else{
        	holder.nameTextView.setText("");
        }
        if(holder.numberStr != null){
        	if(searchStr != null){
        		SpannableString s=new SpannableString(holder.numberStr);  
        		Pattern p = Pattern.compile(Pattern.quote(searchStr));
        		Matcher m = p.matcher(s);
        		while(m.find())  
        		{  
        			int start = m.start();  
        			int end = m.end();  
        			s.setSpan( new ForegroundColorSpan( Color.rgb(255, 0, 0)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
        		} 
        		holder.numberTextView.setText(s);
        	} else{
        		holder.numberTextView.setText(holder.numberStr);
        	}
        } else{
        	holder.numberTextView.setText("");
        }
        try {
        	// A contact bitmap is shown rounded. Without one, the default head icon is loaded from
        	// resources. Any failure is printed and the image is left as it was.
        	if(holder.bitmap != null){
                holder.headImageView.setImageBitmap(GbzyTools.getInstance().toRoundBitmap(holder.bitmap));
            } else{
            	holder.headImageView.setImageBitmap(GbzyTools.getInstance().readSDorResBitmap(context,null,R.drawable.icon_sy_head));  
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
        return convertView;
    }
    
    public  final class ViewHolder{  
        public ImageView headImageView; 
        public int addFlag;
        public TextView nameTextView;
        public TextView numberTextView;
        public TextView addTextView;
        public String nameStr;  
        public String numberStr;  
        public Bitmap bitmap;
    }  
    
    // Captures the entry at the same position in the activity's clone list before sending, so the
    // friend id can be stored on it when the reply arrives. The request is a GET to
    // GETUSERIDBYPHONE_URL with userId in the query and the phone as a parameter.
    private void isAdd(final View resultView,final int position, final String phoneNumber, final TextView addTextView) {
    	final ContactsLocalInfo requested = localActivity != null && position < localActivity.clone.size() ? localActivity.clone.get(position) : null;
    	RequestParams params = new RequestParams();
    	params.put("phone", phoneNumber);
    	// The reply must hold userId and relation. If parsing fails, the exception is printed and
    	// the row is unchanged.
    	HttpInterface.onGet(context, ConstValue.getInstances().GETUSERIDBYPHONE_URL + "userId="+userId, params, new LoadDatahandler(context) {
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					if (jsonObject != null) {
						long friendId = jsonObject.getLong("userId");
						int relation = jsonObject.getInt("relation"); // relation
																		// 0非跑友，1待添加，2已跑友
						if(requested != null){
							requested.setFriendId(friendId);
						}
						// The label is passed only if its tag still equals the requested number.
						// Otherwise null is passed, and fillData writes neither the view nor the
						// cache.
						fillData(resultView, position, phoneNumber, friendId, relation,
								phoneNumber.equals(addTextView.getTag()) ? addTextView : null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
    
    // A friendId of 0 gives "邀请". A positive id gives "添加" for relation 0 or 1 and "跑友" for 2,
    // while any other relation or a negative id gives "loading...". For example, friendId 57 with
    // relation 2 shows and caches "跑友".
    private void fillData(View resultView, final int position, String phoneNumber , final long friendId,
    		final int relation,final TextView addText){
    	if(addText != null){
    		if(0 == (friendId)){
    			addText.setText("邀请");
        		addText.setTextColor(context.getResources().getColor(R.color.invite_color));
    		} else if(friendId > 0){
    			if(0 == relation || 1 == relation){
    				addText.setText("添加");
            		addText.setTextColor(context.getResources().getColor(R.color.add_color));
    			} else if (2 == relation){
    				addText.setText("跑友");
            		addText.setTextColor(context.getResources().getColor(R.color.black));
    			} else{
    				addText.setText("loading...");
            		addText.setTextColor(context.getResources().getColor(R.color.add_color));
    			}
    		} else{
    			addText.setText("loading...");
        		addText.setTextColor(context.getResources().getColor(R.color.add_color));
    		}
    		// The displayed text is cached as is. A cached "loading..." is treated as a miss by
    		// getView, which requests that number again on a later bind.
    		cacheMap.put(phoneNumber, addText.getText().toString());
    	}
    }
  
	public ArrayList<ContactsLocalInfo> getContactsLocalInfoList() {
		return contactsLocalInfoList;
	}

	// Replaces the list and the search text but keeps cacheMap. The adapter does not notify its
	// view here.
	public void setContactsLocalInfoList(
			ArrayList<ContactsLocalInfo> contactsLocalInfoList, String searchStr) {
		this.contactsLocalInfoList = contactsLocalInfoList;
		this.searchStr = searchStr;
	}
}
