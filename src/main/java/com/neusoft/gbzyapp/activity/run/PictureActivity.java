/*
 * Shows one picture full-size inside a ViewArea added to the one_picture layout. onCreate takes
 * the bitmap at the intent's "index" from the shared CacheSession list and clears the session slot
 * once the view holds it. getBundler and fillNetPic handle an address passed as Data: a String
 * address is looked up in the application's image cache, with PictureAsync loading and caching a
 * resized copy on a miss, while a Bitmap is shown directly.
 */
package com.neusoft.gbzyapp.activity.run;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.neusoft.gbzyapp.activity.BaseActivity;
import com.neusoft.gbzyapp.application.CacheSession;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.util.Data;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.smxk.app.R;

/**
 * 图片地址传入图片的显示界面
 *
 */
public class PictureActivity extends BaseActivity {
	private LinearLayout ll_viewArea;
	private LinearLayout.LayoutParams parm;
	private ViewArea viewArea;
	private Bitmap image;
	private String address;
	private Context mContext;
	private int index=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.one_picture);
		mContext=this;
		getBundlerOther();
		initView();

		// The index defaults to 0 when the intent has no "index" extra.
		CacheSession.getInstance().bitmap=CacheSession.getInstance().images.get(index);
		if(CacheSession.getInstance().bitmap!=null){//不设置网络图片
			viewArea=new ViewArea(this, CacheSession.getInstance().bitmap);
			ll_viewArea.addView(viewArea, parm);
			// The session slot is cleared once the view holds the bitmap, so the shared session no
			// longer references it.
			CacheSession.getInstance().bitmap = null;
			System.gc();
		}
	}
	private void getBundlerOther() {
		index = this.getIntent().getIntExtra("index", 0);
	}
	/**
	 * 解析传入的参数，参数有两种，一种是Bitmap对象，一中是图片的路径地址
	 */
	private void getBundler() {
		// The "address" extra holds either a String path or a Bitmap; any other object adds no
		// view.
		Data data=(Data) getIntent().getSerializableExtra("address");
		if (data!=null) {
			if (data.getObject() instanceof String) {
				address=String.valueOf(data.getObject());
				fillNetPic();
			}else if (data.getObject() instanceof Bitmap) {
				Bitmap bitmap=(Bitmap) data.getObject();
				if (bitmap!=null) {
					viewArea=new ViewArea(this, bitmap);
					ll_viewArea.addView(viewArea, parm);
				}
			}
		}
	}

	private void initView()
	{
		ll_viewArea=(LinearLayout) findViewById(R.id.ll_viewArea);
		// Both dimensions fill the parent, so each ViewArea takes the whole area.
		parm=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	}

	/**
	 * 加载当前路线的图片
	 */
	public void fillNetPic() {
		// A null or empty address shows the bundled default picture.
		if (address==null||"".equals(address)) {
			image = GbzyTools.getInstance().readSDorResBitmap(mContext, null,
					R.drawable.default_pic_one_big); // 设置默认值
			viewArea=new ViewArea(this, image);
			ll_viewArea.addView(viewArea, parm);
		} else {
			image = GBZYApplication.getInstance().imagesCache.get(address);
			// On a cache miss the default is loaded into image, and PictureAsync fetches a copy
			// resized to target width 200; its view is added when the task finishes.
			if (image == null) {
				image = GbzyTools.getInstance().readSDorResBitmap(mContext,
						null, R.drawable.default_pic_one_big); // 设置默认值
				synchronized (this) {
					try {
						new PictureAsync(200).execute(address);
					} catch (Exception e) {

						e.printStackTrace();
					}
				}
			} else {
				viewArea=new ViewArea(this, image);
				ll_viewArea.addView(viewArea, parm);
			}
		}
	}

	public class PictureAsync extends AsyncTask<Object, Integer, Bitmap> {
		int targetWidth;
		public PictureAsync(int targetWidth) {
			this.targetWidth = targetWidth;
		}
		@Override
		protected Bitmap doInBackground(Object... params) {
			// The resized image is cached under its address, so a later fillNetPic for the same
			// address shows it without loading again.
			image = GbzyTools.getInstance().getResizedImage(address, targetWidth);// 图片处理
			// 值存入缓存
			GBZYApplication.getInstance().imagesCache.put(address, image);
			return image;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Runs on the UI thread; a null result adds no view.
			if (result!=null) {
				viewArea=new ViewArea(PictureActivity.this, result);
				ll_viewArea.addView(viewArea, parm);
			}
		}

	}


}
