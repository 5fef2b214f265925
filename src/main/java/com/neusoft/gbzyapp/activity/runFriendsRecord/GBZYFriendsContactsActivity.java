/*
 * Hosts three fragment tabs in one frame and switches between them with three buttons. The
 * buttons' view ids act as pager positions: onClick hands the clicked id to the adapter, getItem
 * maps that id to a fragment, and finishUpdate commits the fragment transaction. fillData ends by
 * clicking the A-Z button, so that tab opens first.
 */
package com.neusoft.gbzyapp.activity.runFriendsRecord;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.neusoft.smxk.app.R;

import java.util.ArrayList;
import java.util.List;

public class GBZYFriendsContactsActivity extends FragmentActivity implements View.OnClickListener {
	
    FragmentManager manager = getSupportFragmentManager();
	private String[] menus;
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.friendscontacts_activity);
	    initView();
	    fillData();
	  }

	  private List<Fragment> fragments;
	  public void initView(){

		// Add fragments for pager to use
		
		fragments = new ArrayList<Fragment>();
		fragments.add(GBZYFriendsTopFragment.newInstance("friendstop"));
		fragments.add(GBZYFriendsA_ZFragment.newInstance("friendsa_z"));
		fragments.add(GBZYFriendsContactsFragment.newInstance("friendscontacts"));
		
	    mContainer  = (FrameLayout) findViewById(R.id.content_frame);
	    topBtn = (Button) findViewById(R.id.btn_top);
	    friendBtn = (Button) findViewById(R.id.btn_friends);
	    azBtn = (Button) findViewById(R.id.btn_py);
	    }
	private  FrameLayout mContainer;
	private Button topBtn;
	private Button friendBtn;
	private Button azBtn;
	

	/**
	 * Created during field initialization, but it reads fragments only inside getItem, which runs
	 * after initView has filled the list. Any id other than the three button ids falls back to the
	 * first fragment.
	 */
	private FragmentPagerAdapter mFragmentPagerAdapter = new FragmentPagerAdapter(
			getSupportFragmentManager()) {

		@Override
		public Fragment getItem(int pos) {
			if (pos == R.id.btn_top) {
				return fragments.get(0);
			}else if (pos == R.id.btn_py) {
				return fragments.get(1);
			}else if (pos == R.id.btn_friends) {
				return fragments.get(2);
			}else{
				return fragments.get(0);
			}
			
		}

		@Override
		public int getCount() {
			return 5;
		}
	};

	  
	  public void fillData(){
		  topBtn.setOnClickListener(this);
		    friendBtn.setOnClickListener(this);
		    azBtn.setOnClickListener(this);
		    // This selection is cleared at once, because performClick runs onClick, and its
		    // resetBtn deselects every button before selecting azBtn.
		    friendBtn.setSelected(true);
		    azBtn.performClick();
	  }
	  
	  public void resetBtn() {
			topBtn.setSelected(false);
			friendBtn.setSelected(false);
			azBtn.setSelected(false);
	}
	  
	@Override
	public void onClick(View v) {
		resetBtn();
		v.setSelected(true);
		// The adapter tags each fragment with the container id and the position, here the button
		// id. A second click on the same tab therefore reattaches the existing fragment instead of
		// calling getItem again.
		Fragment newF = (Fragment) mFragmentPagerAdapter.instantiateItem(
				mContainer, v.getId());
		// Making the new fragment primary turns off the previous primary's menu visibility, and
		// GBZYFriendsContactsFragment responds to that by hiding its view.
		mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, newF);
		mFragmentPagerAdapter.finishUpdate(mContainer);
	}

}
