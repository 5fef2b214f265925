/*
 * Collects app-wide helpers behind a lazily created singleton; the methods keep no state between
 * calls. The image methods decode large pictures in two passes: first they read only the size,
 * then they decode with a power-of-two sample size from sampleSize. They recycle an input bitmap
 * when they return a new one. The other methods start activities and the SMS screen, format times,
 * find pinyin initials, read phone contacts, schedule an hourly alarm, show CustomDialog, and
 * check the version and the network.
 */
package com.neusoft.gbzyapp.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ScrollView;

import com.neusoft.gbzyapp.entity.ContactsLocalInfo;
import com.neusoft.gbzyapp.service.AlarmReceiver;
import com.neusoft.smxk.app.R;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 公共工具：启动界面、图片处理、时间格式、拼音、通讯录、短信、定时器、对话框、版本和网络
 */
public class GbzyTools {

	/** 读取本地图片时缩小后长边的下限（像素） */
	private static final int MAX_BITMAP_SIDE = 1024;

	private static GbzyTools instance;

	public static synchronized GbzyTools getInstance() {
		if (instance == null) {
			instance = new GbzyTools();
		}
		return instance;
	}

	/**
	 * 启动界面，bundle 不为 null 时作为 extras 传入
	 */
	public void startActivity(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	/**
	 * 以 requestCode 启动界面并等待结果，context 须为 Activity
	 */
	public void startActivityForResult(Context context, Class<?> cls, Bundle bundle, int requestCode) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	/**
	 * path 不为 null 时读取该文件（大图按 2 的幂缩小，缩小后长边不小于 1024 像素），否则读取资源 resId
	 *
	 * @return 读取失败时为 null
	 */
	public Bitmap readSDorResBitmap(Context context, String path, int resId) {
		// Only the file path is sampled; the resource is decoded at full size.
		if (path != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			// Example: a 4000×3000 photo gives sample 2, so it is decoded at 2000×1500. An
			// unreadable file gives size -1 and sample 1, and the second decode returns null.
			options.inSampleSize = sampleSize(Math.max(options.outWidth, options.outHeight), MAX_BITMAP_SIDE);
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(path, options);
		}
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/**
	 * 裁成居中的正方形后再切成圆形
	 */
	public Bitmap toRoundBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Example: a 400×300 bitmap gives side 300 and a source square from x 50 to 350 over the
		// full height.
		int side = Math.min(width, height);
		Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		RectF dst = new RectF(0, 0, side, side);
		Rect src = new Rect((width - side) / 2, (height - side) / 2,
				(width - side) / 2 + side, (height - side) / 2 + side);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawOval(dst, paint);
		// SRC_IN keeps the bitmap's pixels only where the oval was drawn, so everything outside
		// the circle stays transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

	/**
	 * 照片的 EXIF 方向对应的旋转角度（0、90、180、270）
	 */
	public int getBitmapDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			// Normal, flipped and transposed orientations, and an unreadable file, all give 0.
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 顺时针旋转 degree 度；得到新图时回收原图
	 */
	public Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
		if (bitmap == null || degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
				matrix, true);
		// createBitmap can return the input itself, which must not be recycled. In every other
		// case the caller should use only the returned bitmap from now on.
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}

	/**
	 * SD 卡的根目录，未挂载时为 null
	 */
	public String getSDPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return null;
	}

	/**
	 * 手机内部存储的可用字节数
	 */
	@SuppressWarnings("deprecation")
	public long getAvailableInternalMemorySize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		// Cast to long before multiplying so large storage does not overflow int; for example,
		// 1,000,000 blocks of 4096 bytes is over 4 billion bytes.
		return (long) stat.getAvailableBlocks() * stat.getBlockSize();
	}

	/**
	 * 手机内部存储中的文件（没有 SD 卡时拍照用），相机和裁剪这些别的应用也能写和读
	 */
	@SuppressWarnings("deprecation")
	public File getSharedInternalFile(Context context, String name) {
		try {
			context.openFileOutput(name, Context.MODE_WORLD_READABLE | Context.MODE_WORLD_WRITEABLE).close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return context.getFileStreamPath(name);
	}

	/**
	 * 下载图片（阻塞，在后台线程中调用），缩放到宽 width 像素（按比例）
	 *
	 * @return 失败时为 null
	 */
	public Bitmap getResizedImage(String url, int width) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			byte[] data = out.toByteArray();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			// A stream that is not an image leaves outWidth at -1.
			if (options.outWidth <= 0) {
				return null;
			}
			// Sampling looks at the width only. Example: a 3000 px wide image asked for 720 px
			// gets sample 4, decodes at 750 px wide, and is then scaled exactly below.
			options.inSampleSize = sampleSize(options.outWidth, width);
			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			if (bitmap == null || bitmap.getWidth() == width) {
				return bitmap;
			}
			// Keeps the aspect ratio in integer arithmetic, with at least 1 px of height; for
			// example, 750×1000 scaled to width 720 gets height 960.
			int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			return scaled;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 使 size 缩小后仍不小于 max 的最大的 2 的幂 */
	private int sampleSize(int size, int max) {
		int sample = 1;
		// Doubles the sample while halving once more would still reach max. Example: size 4000 and
		// max 1024 stop at 2, since 4000 / 4 = 1000 is below 1024. Any size under 2 × max gives 1.
		while (size / (sample * 2) >= max) {
			sample *= 2;
		}
		return sample;
	}

	/**
	 * 毫秒时间 → "yyyy-MM-dd"
	 */
	public String formatTime(long time) {
		// A new SimpleDateFormat on each call avoids sharing a formatter that is not thread-safe;
		// the default time zone and locale apply.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	/**
	 * 毫秒时间 → "yyyy-MM-dd"
	 */
	public String formatTimeToYMD(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	/**
	 * 毫秒时间 → "MM-dd"
	 */
	public String formatTimeToMD(long time) {
		return new SimpleDateFormat("MM-dd").format(new Date(time));
	}

	/**
	 * 毫秒时间 → "yyyy-MM-dd HH:mm"
	 */
	public String formatTimeToOne(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	/**
	 * 毫秒时长 → "HH:mm:ss"，小时可超过 24，例如 90000 → "00:01:30"
	 */
	public String formatTimeToHMS(long time) {
		long seconds = time / 1000;
		// Numbers are padded only below 10, so 100 or more hours shows three digits. Example:
		// 3,725,000 ms is 3725 s, which gives "01:02:05".
		long hour = seconds / 3600;
		long minute = seconds % 3600 / 60;
		long second = seconds % 60;
		return (hour < 10 ? "0" + hour : String.valueOf(hour)) + ":"
				+ (minute < 10 ? "0" + minute : String.valueOf(minute)) + ":"
				+ (second < 10 ? "0" + second : String.valueOf(second));
	}

	/**
	 * 名字的拼音首字母（大写，用于排序和字母索引）：汉字取其拼音的首字母，英文字母取本身，
	 * 其它字符为 "#"，空名字为 ""。
	 */
	public String getPinyin(String name) {
		if (name == null || name.trim().length() == 0) {
			return "";
		}
		// Leading spaces are trimmed, so only the first visible character counts.
		char c = name.trim().charAt(0);
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
			return String.valueOf(Character.toUpperCase(c));
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		try {
			// For a character with several readings, the first one is used; for example, 张 gives
			// "ZHANG" and so "Z". Non-Chinese characters such as digits give null here and fall
			// through to "#".
			String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			if (pinyins != null && pinyins.length > 0 && pinyins[0].length() > 0) {
				return pinyins[0].substring(0, 1);
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return "#";
	}

	/**
	 * 把 ScrollView 的全部内容（含未显示的部分）画成一张图
	 */
	public Bitmap getScrollViewByShotCrean(ScrollView scrollView) {
		int height = 0;
		for (int i = 0; i < scrollView.getChildCount(); i++) {
			// Sums the children's laid-out heights, so the bitmap covers the whole content height
			// rather than only the visible part.
			height += scrollView.getChildAt(i).getHeight();
		}
		// RGB_565 uses 2 bytes per pixel and has no alpha channel.
		Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		scrollView.draw(canvas);
		return bitmap;
	}

	/**
	 * 图片压缩成 PNG 的字节，needRecycle 时随后回收图片
	 */
	public byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		// The bitmap is recycled only after compressing, when its bytes have already been written.
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}

	/**
	 * 微信请求的唯一标识：type 加当前毫秒数
	 */
	public String buildTransaction(String type) {
		return type == null ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * 手机通讯录中有电话号码的联系人（名字和号码，号码去掉空格和 "-"）
	 */
	public ArrayList<ContactsLocalInfo> getSystemContacts(Context context) {
		ArrayList<ContactsLocalInfo> list = new ArrayList<ContactsLocalInfo>();
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		if (cursor != null) {
			try {
				// Each row is one phone number, so a contact with two numbers appears twice; rows
				// with blank numbers are skipped.
				while (cursor.moveToNext()) {
					String number = cursor.getString(1);
					if (number == null || number.trim().length() == 0) {
						continue;
					}
					ContactsLocalInfo info = new ContactsLocalInfo();
					info.setName(cursor.getString(0));
					// Example: "12 34-56" becomes "123456".
					info.setPhoneNumber(number.replace(" ", "").replace("-", ""));
					list.add(info);
				}
			} finally {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 打开短信界面，收件人和内容已填好，由用户发送
	 */
	public void sendSMS(Context context, String phoneNumber, String message) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
		intent.putExtra("sms_body", message);
		if (!(context instanceof Activity)) {
			// Starting an activity from a context that is not an Activity, such as a service,
			// needs a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 定时记录位置：time 分钟后第一次触发 AlarmReceiver，之后每小时一次。重复设置时替换原来的定时。
	 */
	public void setAlarmTime(Context context, int time) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmReceiver.class);
		// The same context, request code 0 and the same intent give the same PendingIntent, so a
		// new call replaces the earlier alarm instead of adding a second one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// Example: time 30 gives 1,800,000 ms from now; the 1000L makes the product a long.
		long first = System.currentTimeMillis() + time * 60 * 1000L;
		// RTC_WAKEUP wakes the device at that wall-clock time.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, first, AlarmManager.INTERVAL_HOUR,
				pendingIntent);
	}

	/**
	 * 显示 CustomDialog（布局 customdialog），返回它的视图，视图的 tag 为该对话框。
	 * 调用方设置 dialogTitleTextView、dialogContentTextView 的文字和 trueBtn、cancelBtn 的事件。
	 */
	public View showDialog(Context context) {
		CustomDialog dialog = new CustomDialog(context, R.style.FullScreenDialog);
		// show() must come first, because it runs onCreate, which sets the layout that the
		// returned decor view contains.
		dialog.show();
		View view = dialog.getWindow().getDecorView();
		// The tag lets the caller reach the dialog, for example to dismiss it from a button
		// handler.
		view.setTag(dialog);
		return view;
	}

	/**
	 * 本应用的版本名，取不到时为 ""
	 */
	public String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 是否有可用的网络连接
	 */
	public boolean hasNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active.
		return info != null && info.isConnected();
	}
}
