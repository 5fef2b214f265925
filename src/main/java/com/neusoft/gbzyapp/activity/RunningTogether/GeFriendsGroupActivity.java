/*
 * Shows one running group as a two-page ViewPager whose pages are the decor views of two child
 * activities, a distance ranking and a duration ranking, started through the local activity
 * manager with the group id from the launching intent. onCreate reads the extras first, then
 * builds the title bar and pager, then wires the listeners. Each lifecycle callback is forwarded
 * to the manager so the children pause, resume, stop and are destroyed with this screen. The tab
 * icons and the pager stay in step through changeTab, and a settings icon opens the group detail
 * screen, whose result can rename the title or close this screen.
 */
package com.neusoft.gbzyapp.activity.RunningTogether;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.neusoft.gbzyapp.activity.BaseActivity;
import com.neusoft.gbzyapp.adapter.ViewPagerAdapter;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.gbzyapp.view.MarqueeText;
import com.neusoft.smxk.app.R;

import java.util.ArrayList;

public class GeFriendsGroupActivity extends BaseActivity implements View.OnClickListener{
    private ImageView addGeFriendsImageView,lichengImageView, shichangImageView,
            backImageView; // 返回Button
    private MarqueeText titleMarqueeText;
    private ViewPager myViewPager; // 分页容器
    private ArrayList<View> myListViews; // Tab页面列表
    private RelativeLayout titleRightLayout;
    private ViewPagerAdapter myViewPagerAdapter;
    private LocalActivityManager localActivityManager;
    /**
     * Both come from the launching extras; groupId is passed on to each child page and to the
     * detail screen.
     */
    private String groupId,groupName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gefriends_group);
        localActivityManager = getLocalActivityManager();
        // The manager must receive the create dispatch, with any saved state, before loadView
        // starts the child activities through it.
        localActivityManager.dispatchCreate(savedInstanceState);
        // Must run before initView, which puts groupName into the title.
        getBundle();
        initView();
        loadView();
        setListener();
    }

	private void getBundle() {
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			groupId = bundle.getString("groupId");//群组id
			groupName = bundle.getString("groupName");//群组名称
			// A missing name becomes an empty title; when there are no extras at all, both fields
			// stay null.
			if(groupName==null) {
				groupName ="";
			}
		}
	}

    /**
     * 初始化控件
     */
    private void initView() {
        titleRightLayout = (RelativeLayout) findViewById(R.id.title_right_Layout);
    	addGeFriendsImageView = new ImageView(this);
    	// The view is built in code, so it gets this id by hand; onClick recognises the settings
    	// icon only through this id.
    	addGeFriendsImageView.setId(R.id.icon_yp_settingImageView);
        ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        addGeFriendsImageView.setLayoutParams(params);
        addGeFriendsImageView.setImageResource(R.drawable.icon_yp_setting);
        titleRightLayout.addView(addGeFriendsImageView);
        lichengImageView = (ImageView) findViewById(R.id.lichengImageView);
        shichangImageView = (ImageView) findViewById(R.id.shichangImageView);
        backImageView = (ImageView) findViewById(R.id.backImageView);
        titleMarqueeText=(MarqueeText) findViewById(R.id.titleTextView);
        titleMarqueeText.setText(groupName);
        myViewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    private void setListener(){
    	backImageView.setOnClickListener(GeFriendsGroupActivity.this);
    	addGeFriendsImageView.setOnClickListener(GeFriendsGroupActivity.this);
    	lichengImageView.setOnClickListener(GeFriendsGroupActivity.this);
    	shichangImageView.setOnClickListener(GeFriendsGroupActivity.this);

        // Swiping between pages reaches changeTab through onPageSelected, so the icons follow the
        // pager; the other two callbacks are unused.
        myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int arg0) {
            	changeTab(arg0);
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }
    
    /**
     * Index 0 highlights the distance icon and dims the duration icon, index 1 does the reverse;
     * any other index leaves both icons unchanged.
     */
    private void changeTab(int arg0) {
        switch (arg0) {
        case 0:
        	lichengImageView.setBackgroundResource(R.drawable.licheng_pre);
        	shichangImageView.setBackgroundResource(R.drawable.shichang);
            break;
        case 1:
        	lichengImageView.setBackgroundResource(R.drawable.licheng);
        	shichangImageView.setBackgroundResource(R.drawable.shichang_pre);
            break;
        }
    }

    private void tabClick(int arg0){
        myViewPager.setCurrentItem(arg0);
    	// Called directly as well as through the page listener, so the icons follow the tap even
    	// when the pager sends no page-change callback, for example when that page is already
    	// showing.
    	changeTab(arg0);
    }
    
	private void loadView() {
		// 将要分页显示的View装入数组中
		myListViews = new ArrayList<View>(2);
        View oneView ,twoView;
        //里程排行
        Intent oneIntent = new Intent();
        oneIntent.setClass(this, GeFriendsDistanceListActivity.class);
        oneIntent.putExtra("groupId",groupId);
        // The string given to startActivity below keys this child in the manager; with this flag,
        // a later start under the same key reuses the running child instead of creating another.
        oneIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        oneView = localActivityManager.startActivity("GeFriendsDistanceListActivity",oneIntent).getDecorView();
        myListViews.add(oneView);

        //时长排行
        Intent twoIntent = new Intent();
        twoIntent.setClass(this, GeFriendsTimeListActivity.class);
        twoIntent.putExtra("groupId",groupId);
        twoIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        twoView = localActivityManager.startActivity("GeFriendsTimeListActivity", twoIntent).getDecorView();
        myListViews.add(twoView);
		// The order in which pages are added fixes the tab indexes: 0 is distance and 1 is
		// duration, matching changeTab and the icon clicks.
		fillAdapter();
        myViewPager.setCurrentItem(0);
	}

	/**
	 * 填充适配器
	 */
	private void fillAdapter() {
		myViewPagerAdapter = new ViewPagerAdapter(myListViews);
		myViewPager.setAdapter(myViewPagerAdapter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing true finishes every child activity together with this screen.
		localActivityManager.dispatchDestroy(true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		localActivityManager.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		localActivityManager.dispatchPause(true);
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		localActivityManager.dispatchStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.icon_yp_settingImageView:{
				Bundle bundle=new Bundle();
				bundle.putString("groupId",groupId);
				// Request code 0 is what onActivityResult checks to handle the answer from the
				// detail screen.
				GbzyTools.getInstance().startActivityForResult(this, RunningTogetherDetailActivity.class, bundle, 0);
			}
				break;
			case R.id.backImageView:
				finish();
				break;
			case R.id.lichengImageView:
				tabClick(0);
				break;
			case R.id.shichangImageView:
				tabClick(1);
				break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try{
			// Request 0 is the detail screen. RESULT_OK with data carries a new group name.
			// RESULT_FIRST_USER (the user quit the group) closes this screen and returns RESULT_OK,
			// which makes GeFriendsListActivity reload its list.
			if(requestCode==0){
				if(resultCode==RESULT_OK&&data!=null){
					//有修改群组名称
					groupName=data.getStringExtra("groupName");
					titleMarqueeText.setText(groupName);
				}else if(resultCode==RESULT_FIRST_USER){
					//关闭本页并通知上一页刷新
					setResult(RESULT_OK);
					finish();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
