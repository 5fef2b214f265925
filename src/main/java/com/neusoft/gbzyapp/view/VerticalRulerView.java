package com.neusoft.gbzyapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.neusoft.gbzyapp.util.Arithmetic;

/**
 * 竖直的刻度尺（HorizontalRulerView 的竖直版）：上下拖动标尺，每 5 像素一格。
 */
public class VerticalRulerView extends SurfaceView implements
		SurfaceHolder.Callback, Runnable {
	private ICallback callback;
	private SurfaceHolder mSurfaceHolder = null;
	/** 画布 */
	private Canvas canvas;
	/** 是否初始化 */
	public boolean isInit = true;
	/** 标尺对象 */
	private Bitmap staff;
	/** 指针对象 */
	private Bitmap pointer;
	private Paint paint;
	/** 单位刻度的移动距离 */
	private float move = 19.3f;
	/** 指针y轴位置 */
	private int MID_KD = 0;
	/** 标尺移动距离 */
	private float result = 0;
	/** 初始值 */
	private float initValue;
	/** 单位 */
	private float interval;
	/** 最大值 */
	private float maxValue;
	/** 最小值 */
	private float minValue;
	/** 初始y轴坐标 */
	private float inity = 0F;
	/** 标尺水平方向的位移 */
	private float staffMoveLeft;

	public VerticalRulerView(Context context, float initValue,
			float interval, int midKd) {
		super(context);
		mSurfaceHolder = this.getHolder();
		mSurfaceHolder.addCallback(this);
		paint = new Paint();
		this.setFocusable(true);
		this.initValue = initValue;
		this.interval = interval;
		MID_KD = midKd;
	}

	/**
	 * 与 HorizontalRulerView 相同，只是沿竖直方向：move 为标尺高度除以 number，
	 * minValue = max - MID_KD / move，maxValue = minValue + area。
	 */
	public void initBitMap(int staff, int pointer, int area, int number,
			int max) {
		this.staff = BitmapFactory.decodeResource(this.getResources(), staff);
		this.pointer = BitmapFactory.decodeResource(this.getResources(),
				pointer);
		// 获取单位刻度的移动距离
		move = Arithmetic.div(this.staff.getHeight(), number, 5);
		// 上移范围
		minValue = -Arithmetic.round(Arithmetic.div(MID_KD, move, 5), 0) + max;
		// 下移值
		maxValue = area + minValue;
		// 计算标尺水平方向的位移
		staffMoveLeft = Arithmetic.div(this.pointer.getWidth(), 2.0F, 5);
	}

	/**
	 * 标尺和指针所占的宽度，调用方用它设置容器的宽度
	 */
	public int getViewWith() {
		return (int) Math.max(pointer.getWidth(), staffMoveLeft + staff.getWidth());
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		new Thread(this).start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void run() {
		this.draw(0);
	}

	/**
	 * 画刻度尺：isAdd 为 -1 时减一格，为 1 时加一格（限制在 minValue~maxValue），其它值不变
	 */
	public void draw(int isAdd) {
		canvas = mSurfaceHolder.lockCanvas();
		if (canvas == null) {
			return;
		}
		canvas.drawColor(Color.WHITE);
		paint.setAntiAlias(true);
		if (isInit) {
			result = initValue;
		} else {
			switch (isAdd) {
			case -1:
				result = Arithmetic.sub(result, interval);
				if (result < minValue) {
					result = minValue;
				}
				break;
			case 1:
				result = Arithmetic.add(result, interval);
				if (result > maxValue) {
					result = maxValue;
				}
				break;
			default:
				break;
			}
		}
		// 标尺上移 result 格
		canvas.drawBitmap(staff, staffMoveLeft, -(result * move), paint);
		canvas.drawBitmap(this.pointer, 0, MID_KD, paint);
		mSurfaceHolder.unlockCanvasAndPost(canvas);
		// 回调的是相对 minValue 的偏移
		callback.changeNum(result - minValue);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float lasty = 0F;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			inity = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			lasty = event.getY();
			// 向下拖动减一格，向上拖动加一格
			if (lasty > inity + 5F) {
				isInit = false;
				this.draw(-1);
				inity = lasty;
			} else if (lasty < inity - 5F) {
				isInit = false;
				this.draw(1);
				inity = lasty;
			}
			break;
		}
		return true;
	}

	public interface ICallback {
		void changeNum(float num);
	}

	public void registerCallback(ICallback cb) {
		this.callback = cb;
	}
}
