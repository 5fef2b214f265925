/*
 * Shows the members of one group ranked by running time, as a page hosted inside the group screen.
 * The group id arrives as a string extra and is parsed once. loadData hands HttpApi a message from
 * the local handler, the loading layout and the retry button. The answer comes back to
 * handleMessage, which either fills the adapter or shows the retry button with a failure toast.
 * Tapping a ranked member opens that member's personal screen.
 */
package com.neusoft.gbzyapp.activity.RunningTogether;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.neusoft.app.http.util.MessageObject;
import com.neusoft.gbzyapp.activity.BaseActivity;
import com.neusoft.gbzyapp.activity.personalInfor.PersonalActivity;
import com.neusoft.gbzyapp.adapter.RunningTogether.GeFriendsTimeListAdapter;
import com.neusoft.gbzyapp.entity.GroupMemberEntity;
import com.neusoft.gbzyapp.entity.api.GroupMemberRank;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.gbzyapp.util.httputil.HttpApi;
import com.neusoft.smxk.app.R;

import java.util.ArrayList;

public class GeFriendsTimeListActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
    private Button commendRetryBtn;
    private RelativeLayout loadLayout;
    private ListView stickyList;
    private GeFriendsTimeListAdapter adapter;
    private ArrayList<GroupMemberEntity> entityList;
    /**
     * Parsed from the string extra; it is -1 when the extra is missing or not a number.
     */
    private int groupId;
    
    /**
     * when activity create, exec this method
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gefriendsdistancelist);
        getBundler();
        initView();
        setListener();
        try {
            loadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getBundler() {
        String temp=getIntent().getStringExtra("groupId");
        try{
        	// Integer.parseInt throws for null as well as for non-numeric text, so both cases land
        	// in the catch.
        	groupId = Integer.parseInt(temp);
        }catch(Exception e){
        	groupId = -1;
        }
    }
    
    private void loadData(){
    	try {
    		HttpApi api=new HttpApi(mContext);
			// The reply arrives later as a message to handler; the catch below covers only
			// exceptions thrown while starting the request.
			api.groupMemberSumTimesRank(1476L,groupId,handler.obtainMessage(),loadLayout,commendRetryBtn);
		} catch (Exception e) {
			e.printStackTrace();
			commendRetryBtn.setVisibility(View.VISIBLE);
			showToast(mContext, R.string.failure);
		}
    }

    private void initView() {
    	// Set here because loadData builds HttpApi and the failure toast from mContext, so
    	// onCreate must keep initView ahead of loadData.
    	mContext = this;
    	commendRetryBtn = (Button) findViewById(R.id.retry_btn);
        loadLayout = (RelativeLayout) findViewById(R.id.loadLayout);
        stickyList = (ListView) findViewById(R.id.list);
    }
    
    private void setListener(){
    	commendRetryBtn.setOnClickListener(GeFriendsTimeListActivity.this);
        stickyList.setOnItemClickListener(GeFriendsTimeListActivity.this);
    }

  //获取群成员排行榜（按时间）返回接口
  	  	private Handler handler = new Handler(){
  	  		public void handleMessage(Message msg){
  	  			if(msg != null && msg.obj != null){
  	  				// msg.obj is cast without a check and is taken to carry a GroupMemberRank
  	  				// payload.
  	  				MessageObject<GroupMemberRank> msgObj = (MessageObject<GroupMemberRank>)msg.obj;
  	  				GroupMemberRank entity = msgObj.getData();
  	  				// A message whose payload is null changes nothing on screen.
  	  				if(entity !=null){
  	  					int result = entity.getStatus();
  	  					// Status 0 is the only status treated as success; under status 0, an empty
  	  					// or missing rank list is still reported as failure.
  	  					if(result == 0){
  	  						entityList = (ArrayList<GroupMemberEntity>) entity.getRankList();
  	  						//判断是否有数据返回
	  						if(entityList != null && entityList.size() > 0){
  	  							//填充适配器
  	  							fillToTttjAdapter();
  	  						}else{
  	  							//没有数据显示重查询按钮
  								commendRetryBtn.setVisibility(View.VISIBLE);
  								showToast(getApplicationContext(), R.string.failure);
  	  						}
  	  						
  	  					}else{
  	  						//数据加载失败
  							commendRetryBtn.setVisibility(View.VISIBLE);
  							showToast(getApplicationContext(), R.string.failure);
  	  					}
  	  				}
  	  			}else{
  	  				//数据加载失败
  					commendRetryBtn.setVisibility(View.VISIBLE);
  					showToast(getApplicationContext(), R.string.failure);
  	  			}
  	  		}
  	  	};
  	  	/**
   	 * Description：把缓存数据加载到适配器
   	 */
   	private void fillToTttjAdapter() {
           if(adapter == null){
               // userId comes from the base activity and is passed to the adapter along with the
               // list.
               adapter = new GeFriendsTimeListAdapter(mContext, entityList,userId);
               stickyList.setAdapter(adapter);
           } else {
               adapter.setRunFriendsRecordInfoList(entityList);
               adapter.notifyDataSetChanged();
           }
      }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.retry_btn:
			try {
				loadData();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		switch (parent.getId()) {
		    case R.id.list:
		        if (entityList != null && position < entityList.size()){
		        	GroupMemberEntity vo = entityList.get(position);
		        	if(vo != null){
		        		Bundle bundle = new Bundle();
		        		bundle.putString("userName", vo.getNickName());
		        		bundle.putLong("userId", vo.getMemberId());
		        		// The avatar version is sent as text, so a version of 3 is passed as "3".
		        		bundle.putString("imageId", vo.getAvatarVersion()+"");
		        		GbzyTools.getInstance().startActivity(mContext, PersonalActivity.class, bundle);
		        	}
		        }
            break;
		    default:
            break;
		}
	}
}
