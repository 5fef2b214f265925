/*
 * Privacy settings screen with two parts: a two-way choice of who can see the user's content,
 * marked by img1 or img2, and one toggle kept in pc2. The toggle is stored as the second character
 * of a four-character binary string. fillData restores the saved choice and string from
 * preferences, falling back to intent extras and then to "0100". On leaving, onBackPressed
 * rebuilds the string; if nothing changed it just finishes, otherwise it sends both values through
 * onDoGetHttp. getData handles the reply, saving and returning the values on success, and finishes
 * in every case.
 */
package com.neusoft.gbzyapp.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.activity.BaseActivity;
import com.neusoft.gbzyapp.ui.SlipButton;
import com.neusoft.smxk.app.R;

import org.json.JSONException;
import org.json.JSONObject;

public class GBZYSettingPrivacyActivity extends BaseActivity implements View.OnClickListener{
	private final int UPLOAD_PRIVACY_DATA_CMD = 0x00;
	
	private ImageView backImageView;
	private ImageView img1;
	private ImageView img2;
	private SlipButton slipBtn2;
	private int oldPositon;
	private int choosePosition;
	private String temp;
	
	/** publicContent 公开内容设置  --二进制--*/
	private String publicContent = "";
	private String pc2 = "0";//公开骑跑速度
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.setting_privacy);
		mContext = this;
		initView();
		setListener();
		fillData();
	}
	
	public void initView(){
		backImageView = (ImageView) findViewById(R.id.backImageView);
		img1 = (ImageView) findViewById(R.id.check_1);
		img2 = (ImageView) findViewById(R.id.check_2);
		slipBtn2 = (SlipButton) findViewById(R.id.splitbutton_2);
	}
	
	private void setListener(){
		backImageView.setOnClickListener(this);
	}
	
	public void fillData(){
		// These checks read the layout's starting visibility before saved state is applied; the
		// switch below overrides choosePosition for stored values 0 and 1.
		if(img1.getVisibility()==View.VISIBLE){
			choosePosition=0;
		} else if(img2.getVisibility()==View.VISIBLE){
			choosePosition=1;
		}
		// -1 means nothing has been saved yet and triggers the intent fallback below.
		oldPositon = preferencesUtil.getInt("privacy_setting",-1);//设置的隐私
		publicContent = preferencesUtil.getString("privacy_public", "null");//设置的公开内容
		if( oldPositon==-1 ){
			oldPositon = getIntent().getIntExtra("public_object", 0);
		}
		if("null".equals(publicContent)){
			// getStringExtra may return null here; the next check handles both that and the "null"
			// marker.
			publicContent = getIntent().getStringExtra("public_content");
		} 
		if("null".equals(publicContent) || publicContent == null){
			// The default "0100" has a 1 at index 1, so the toggle starts switched on.
			publicContent = "0100";
		}	
		switch (oldPositon) {
		case 0:
			img1.setVisibility(View.VISIBLE);
			choosePosition=0;
			break;
		case 1:
			img2.setVisibility(View.VISIBLE);
			choosePosition=1;
			break;
		default:
			break;
		}
		
		slipBtn2.SetOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(boolean CheckState) {
				if(CheckState){
					pc2 = "1";
				}else{
					pc2 = "0";
				}
			}
		});
		
		// Only the character at index 1 is read. A string of any other length leaves the toggle
		// unset and pc2 at "0".
		if( ! "".equals(publicContent) && publicContent.length()==4 ){
			if( "1".equals(publicContent.substring(1, 2)) ){
				slipBtn2.setCheck(true);
				pc2 = "1";
			} else {
				slipBtn2.setCheck(false);
			}
		}
	}

	public void onChooseWhich(View v){
		// Both marks are cleared first so that at most one is visible. An id other than layout_1
		// or layout_2 leaves none shown and keeps the old choosePosition.
		img1.setVisibility(View.GONE);
		img2.setVisibility(View.GONE);		
		switch (v.getId()) {
		case R.id.layout_1:
			img1.setVisibility(View.VISIBLE);
			choosePosition=0;
			break;
		case R.id.layout_2:
			img2.setVisibility(View.VISIBLE);
			choosePosition=1;
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Positions 0, 2 and 3 are always "0"; for example, pc2 "1" gives "0100" and pc2 "0" gives
		// "0000".
		temp = "0" + pc2 + "00";
		// A saved string with other bits set never matches temp, so it is uploaded even if the
		// user changed nothing.
		if( temp.equals( publicContent ) && oldPositon == choosePosition ){
			this.finish();
		} else {
			String url = ConstValue.getInstances().SETTING_UPLOAD_PERSON_PRIVACY_URL
					+ "uId=" + userId + "&publicObject=" + choosePosition + "&publicContent="+ Integer.valueOf(temp,2).toString();
			onDoGetHttp( url, UPLOAD_PRIVACY_DATA_CMD );
		}
	}
	
	@Override
	public void getData(String data, int cmd) {
		super.getData(data, cmd);
		switch (cmd) {
		case UPLOAD_PRIVACY_DATA_CMD:
			try {
				JSONObject jsonObject = new JSONObject(data);
				
				// A status of "0" counts as success. Preferences then keep the binary string and
				// the position, and the result intent carries the position and the decimal value.
				// A missing status key throws JSONException, which is handled as a failure.
				if( "0".equals( jsonObject.getString("status") ) ){
					preferencesUtil.put("privacy_public", temp);
					preferencesUtil.put("privacy_setting", choosePosition);
					preferencesUtil.commit();
					showMessage( "隐私设置成功",1);
					Intent intent = new Intent(this, GBZYSettingActivity.class);
					intent.putExtra("choosePosition", choosePosition);
					intent.putExtra("public_Content", Integer.valueOf(temp,2).intValue());
					setResult(RESULT_OK, intent);
				} else {
					showMessage( "隐私设置失败",1);
				}
				finish();
				
			} catch (JSONException e) {
				e.printStackTrace();
				showMessage( "隐私设置失败",1);
				finish();
			}
			
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImageView:
			// The back icon goes through the same compare-and-upload path as the hardware back
			// key.
			onBackPressed();
			break;

		default:
			break;
		}
	}

}
