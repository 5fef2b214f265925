/*
 * Draws a horizontal ruler on a SurfaceView, where a staff bitmap slides under a fixed pointer
 * bitmap and the selected value is reported through ICallback. The caller creates the view, loads
 * the images and range with initBitMap, and registers a callback before the surface appears,
 * because surfaceCreated starts a thread that draws once and draw uses the bitmaps and the
 * callback. After that, each horizontal drag of more than 5 pixels redraws on the touch thread,
 * stepping result by one interval and clamping it to the range.
 */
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

public class HorizontalRulerView extends SurfaceView implements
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
	/** 标尺的缩进 */
	private float move = 19.3f;
	/** 标尺结果x轴位置 */
	private int RESULT_X = 36;
	/** 标尺结果y轴位置 */
	private int RESULT_Y = 25;
	/** 标尺结果字号 */
	private int RESULT_SIZE = 24;
	/** 指针x轴位置 */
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
	/** 首次执行 */
	boolean isFirstDraw = false;
	/** 初始x轴坐标 */
	private float initx = 0F;
	/** 标尺垂直方向的位移 */
	private float staffMoveTop;

	public HorizontalRulerView(Context context, float initValue,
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
	 * Sets move to pixels per unit and sets the range so the pointer can reach both ends of the
	 * staff; for example, a 1000-pixel staff with number 100 gives move 10, then MID_KD 200 with
	 * max 0 gives minValue -20, and area 100 gives maxValue 80.
	 */
	public void initBitMap(int staff, int pointer, int area, int number,
			int max) {
		this.staff = BitmapFactory.decodeResource(this.getResources(), staff);
		this.pointer = BitmapFactory.decodeResource(this.getResources(),
				pointer);
		// 获取单位刻度的移动距离
		move = Arithmetic.div(this.staff.getWidth(), number, 5);
		// 左移范围
		minValue = -Arithmetic.round(Arithmetic.div(MID_KD, move, 5), 0) + max;
		// 右移值
		maxValue = area + minValue;
		// 计算标尺垂直方向的位移
		staffMoveTop = Arithmetic.div(this.pointer.getHeight(), 2.0F, 5);
	}

	public void initMoveSize(float move) {
		this.move = move;
	}

	public void initMinValue(float minValue) {
		this.minValue = minValue;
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
	 * 画刻度尺
	 */
	public void draw(int isAdd) {
		canvas = mSurfaceHolder.lockCanvas();
		if (mSurfaceHolder == null || canvas == null) {
			return;
		}
		canvas.drawColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setColor(Color.GRAY);
		// While isInit stays true, every draw resets result to initValue; only a drag clears it.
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
		initStaff();
		canvas.drawBitmap(this.pointer, MID_KD, 0, paint);
		Paint reslutPaint = new Paint();
		reslutPaint.setColor(Color.BLACK);
		reslutPaint.setTextSize(RESULT_SIZE);
		mSurfaceHolder.unlockCanvasAndPost(canvas);
		// The callback gets the offset from minValue, so result -20 with minValue -20 reports 0.
		callback.changeNum(result - minValue);
	}

	private void initStaff() {
		// Shifting the staff left by result times move pixels puts unit result at x 0, so a larger
		// result slides the staff further left.
		canvas.drawBitmap(staff, -(result * move), staffMoveTop, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float lastx = 0F;
		// 以下是手势
		switch (event.getAction()) {
		// 手指单单触摸屏幕
		case MotionEvent.ACTION_DOWN:
			initx = event.getX();
			break;

		case MotionEvent.ACTION_UP:
			break;
		// 手指在屏幕上一直滑动
		case MotionEvent.ACTION_MOVE:
			lastx = event.getX();
			// Dragging right lowers the value and dragging left raises it; each event moves at
			// most one interval, and resetting initx means the next step needs another 5 pixels.
			if ((lastx) > initx + 5F) {
				isInit = false;
				this.draw(-1);
				initx = lastx;
			} else if ((lastx) < initx - 5F) {
				isInit = false;
				this.draw(1);
				initx = lastx;
			}
			break;

		}
		// Returning true keeps the move events coming after ACTION_DOWN.
		return true;
	}

	public interface ICallback {
		void changeNum(float num);
	}

	public float getResult() {
		return result;
	}

	public void registerCallback(ICallback cb) {
		this.callback = cb;
	}
}
