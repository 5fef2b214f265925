/*
 * Draws a circular route map with distance progress and rank into an offscreen bitmap once, at
 * construction, and then shows that bitmap scaled to the screen width. The constructor paints in a
 * fixed order: the map image, a grey dashed route of five arcs with arrowheads, orange progress
 * arcs and checkpoint markers chosen by mile, the checkpoint text, then the rank line. Each later
 * layer covers the earlier ones. onMeasure and onDraw both depend on mBitmap and scale being set
 * by the constructor. The public line and arrow helpers draw into the same backing canvas.
 */
package com.neusoft.MicroRun.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.view.View;

import com.neusoft.app.util.BitmapUtil;
import com.neusoft.app.util.ScreenUtil;
import com.neusoft.smxk.app.R;

public class MicroDrawLc extends View {
	/**
	 * Backing image, 60 px wider and 50 px taller than the map; every draw method paints into it
	 * through canvas, and onDraw shows it scaled.
	 */
	private Bitmap mBitmap;
	private Canvas canvas;
	private Paint mPaint;
	/**
	 * Distance covered, counted in 150-unit stages; it decides which arcs are full, which one is
	 * partial, which markers show as arrived and where the rank text goes.
	 */
	private int mile;
	private int rank;
	private float screenWidth;
	/**
	 * Ratio of screen width to backing bitmap width; for example, a 1080 px screen and a 540 px
	 * bitmap give 2.0, so the view fills the screen width.
	 */
	private float scale;

	public MicroDrawLc(Context context, int mile, int rank) {
		super(context);
		this.mile = mile;
		this.rank = rank;
		this.screenWidth = ScreenUtil.getScreenWidth(getContext());
	    Bitmap mapView = BitmapFactory.decodeResource(getResources(), R.drawable.icon_ms_map);
        // The canvas is larger than the map so the map can sit at offset (10, 19) with space
        // around it; all later coordinates are in this bitmap's unscaled pixels.
        this.mBitmap = Bitmap.createBitmap(mapView.getWidth() + 60,
        		mapView.getHeight() + 50, Bitmap.Config.ARGB_8888);
		scale = screenWidth/mBitmap.getWidth();

		canvas = new Canvas(mBitmap);
		mPaint = new Paint();
		canvas.drawBitmap(mapView, 10, 19, mPaint);
		// Order matters: the dashed full route goes down first so the orange progress arcs from
		// drawLocation paint over it, and the text comes last so it stays on top.
		drawLine();

		drawLocation();
		drawTextTip();
		drawRank();

		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
	}

	// 绘制圈子
	private void drawLine() {

		Paint paintLine = new Paint();
		paintLine.setStyle(Paint.Style.STROKE);// 设置非填充
		paintLine.setColor(0xFF32475C);// 设置画笔颜色
		paintLine.setStrokeWidth(5);// 设置宽度
		paintLine.setAntiAlias(true);

		// 创建具有给定间隔（开-关）数组的新路径效果
		PathEffect effects = new DashPathEffect(new float[] { 13, 13, 13, 13 }, 20);
		paintLine.setPathEffect(effects); // 设置绘制路径横线的效果

		// 实体箭头Paint
		Paint p = new Paint();
		p.setColor(0xFF32475C);// 设置箭头颜色
		p.setStyle(Paint.Style.FILL);

		// 从0公里-150公里
		RectF rectFLine4 = new RectF(220, 185, 495, 460);// 设置个新的长方形，扫描测量
		// Each of the five arcs covers one 150-unit stage; angles are in degrees, clockwise from
		// the 3 o'clock position, so this one runs from -55 to -10.
		canvas.drawArc(rectFLine4, -55, 45, false, paintLine);// 绘制圆弧
		// One Path is reused for all five arrowheads; each close() ends a triangle, and the next
		// moveTo starts another subpath in the same Path.
		Path path = new Path();
		path.moveTo(502, 302);
		path.lineTo(496, 318);
		path.lineTo(486, 304);
		path.close();
		canvas.drawPath(path, p);

		// 从150公里-300公里
		RectF rectFLine5 = new RectF(205, 185, 500, 480);// 设置个新的长方形
		canvas.drawArc(rectFLine5, 10, 55, false, paintLine);// 绘制圆弧
		path.moveTo(421, 454);
		path.lineTo(411, 468);
		path.lineTo(428, 468);
		path.close();
		canvas.drawPath(path, p);

		// 从300公里-450公里
		RectF rectFLine6 = new RectF(246, 177, 541, 473);// 设置个新的长方形
		canvas.drawArc(rectFLine6, 95, 40, false, paintLine);// 绘制圆弧
		path.moveTo(293, 443);
		path.lineTo(287, 427);
		path.lineTo(303, 432);
		path.close();
		canvas.drawPath(path, p);

		// 从450公里-600公里
		RectF rectFLine7 = new RectF(193, 136, 488, 431);// 设置个新的长方形
		canvas.drawArc(rectFLine7, 125, 30, false, paintLine);// 绘制圆弧
		path.moveTo(199, 349);
		path.lineTo(201, 332);
		path.lineTo(214, 343);
		path.close();
		canvas.drawPath(path, p);

		// 从600公里-750公里
		RectF rectFLine8 = new RectF(202, 172, 499, 469);// 设置个新的长方形
		canvas.drawArc(rectFLine8, 188, 100, false, paintLine);// 绘制圆弧
		path.moveTo(390, 169);
		path.lineTo(402, 181);
		path.lineTo(385, 184);
		path.close();
		canvas.drawPath(path, p);
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The full-size bitmap is scaled on every draw, so the drawing coordinates stay fixed
		// whatever the screen size.
		canvas.drawBitmap(BitmapUtil.scaleImage(mBitmap, scale), 0, 0, mPaint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
	}

	// 抓路程，和绘图
	private void drawLocation() {
		// Checkpoint markers sit at five fixed spots; a spot gets the arrived icon once mile has
		// reached that stage boundary.
		Bitmap arrvied = BitmapFactory.decodeResource(getResources(), R.drawable.arrived);
		Bitmap unarrvied = BitmapFactory.decodeResource(getResources(), R.drawable.unarrived);

		Paint paintLine = new Paint();
		paintLine.setStyle(Paint.Style.STROKE);// 设置非填充
		paintLine.setColor(0xFFFB8940);// 设置画笔颜色
		paintLine.setStrokeWidth(6);// 设置宽度
		paintLine.setAntiAlias(true);

		Paint p = new Paint();
		p.setStyle(Paint.Style.FILL);
		p.setColor(0xFFFB8940);

		// Branches are half-open 150-unit ranges; the final else takes mile 750 and above and
		// draws the whole route as done.
		if (mile < 150) {// 0~150

			canvas.drawBitmap(arrvied, 400, 180, mPaint);
			canvas.drawBitmap(unarrvied, 480, 320, mPaint);
			canvas.drawBitmap(unarrvied, 380, 460, mPaint);
			canvas.drawBitmap(unarrvied, 260, 400, mPaint);
			canvas.drawBitmap(unarrvied, 180, 300, mPaint);

			// 从0-150公里
			float ex = ((float) mile / ((float) 150));
			RectF rectFLine4 = new RectF(220, 185, 495, 460);// 设置个新的长方形，扫描测量
			canvas.drawArc(rectFLine4, -55, 45 * ex, false, paintLine);
		} else if (150 <= mile && mile < 300) {// 150~300

			canvas.drawBitmap(arrvied, 400, 180, mPaint);
			canvas.drawBitmap(arrvied, 480, 320, mPaint);
			canvas.drawBitmap(unarrvied, 380, 460, mPaint);
			canvas.drawBitmap(unarrvied, 260, 400, mPaint);
			canvas.drawBitmap(unarrvied, 180, 300, mPaint);

			// 从0-150公里
			RectF rectFLine4 = new RectF(220, 185, 495, 460);// 设置个新的长方形，扫描测量
			canvas.drawArc(rectFLine4, -55, 50, false, paintLine);
			Path path = new Path();
			path.moveTo(502, 302);
			path.lineTo(496, 318);
			path.lineTo(486, 304);
			path.close();
			canvas.drawPath(path, p);
			// For example, mile 200 gives 50/150 ≈ 0.333, so the second arc sweeps about 18.3 of
			// its 55 degrees.
			float ex = ((float) (mile - 150) / ((float) 150));
			RectF rectFLine5 = new RectF(205, 185, 500, 480);// 设置个新的长方形
			canvas.drawArc(rectFLine5, 10, 55 * ex, false, paintLine);// 绘制圆弧
		} else if (300 <= mile && mile < 450) {

			canvas.drawBitmap(arrvied, 400, 180, mPaint);
			canvas.drawBitmap(arrvied, 480, 320, mPaint);
			canvas.drawBitmap(arrvied, 380, 460, mPaint);
			canvas.drawBitmap(unarrvied, 260, 400, mPaint);
			canvas.drawBitmap(unarrvied, 180, 300, mPaint);

			// 从0-150公里
			RectF rectFLine4 = new RectF(220, 185, 495, 460);// 设置个新的长方形，扫描测量
			canvas.drawArc(rectFLine4, -55, 50, false, paintLine);
			Path path = new Path();
			path.moveTo(502, 302);
			path.lineTo(496, 318);
			path.lineTo(486, 304);
			path.close();
			canvas.drawPath(path, p);

			RectF rectFLine5 = new RectF(205, 185, 500, 480);// 设置个新的长方形
			canvas.drawArc(rectFLine5, 10, 55, false, paintLine);// 绘制圆弧
			path.moveTo(421, 454);
			path.lineTo(411, 468);
			path.lineTo(428, 468);
			path.close();
			canvas.drawPath(path, p);
			// For example, mile 420 gives 120/150 = 0.8, so the third arc sweeps 32 of its 40
			// degrees.
			float ex = ((float) (mile - 300) / ((float) 150));
			RectF rectFLine6 = new RectF(246, 177, 541, 473);// 设置个新的长方形
			canvas.drawArc(rectFLine6, 95, 40 * ex, false, paintLine);// 绘制圆弧
		} else if (450 <= mile && mile < 600) {

			canvas.drawBitmap(arrvied, 400, 180, mPaint);
			canvas.drawBitmap(arrvied, 480, 320, mPaint);
			canvas.drawBitmap(arrvied, 380, 460, mPaint);
			canvas.drawBitmap(arrvied, 260, 400, mPaint);
			canvas.drawBitmap(unarrvied, 180, 300, mPaint);

			// 从0-150公里
			RectF rectFLine4 = new RectF(220, 185, 495, 460);// 设置个新的长方形，扫描测量
			canvas.drawArc(rectFLine4, -55, 50, false, paintLine);
			Path path = new Path();
			path.moveTo(502, 302);
			path.lineTo(496, 318);
			path.lineTo(486, 304);
			path.close();
			canvas.drawPath(path, p);

			RectF rectFLine5 = new RectF(205, 185, 500, 480);// 设置个新的长方形
			canvas.drawArc(rectFLine5, 10, 55, false, paintLine);// 绘制圆弧
			path.moveTo(421, 454);
			path.lineTo(411, 468);
			path.lineTo(428, 468);
			path.close();
			canvas.drawPath(path, p);

			RectF rectFLine6 = new RectF(246, 177, 541, 473);// 设置个新的长方形
			canvas.drawArc(rectFLine6, 95, 40, false, paintLine);// 绘制圆弧
			path.moveTo(293, 443);
			path.lineTo(287, 427);
			path.lineTo(303, 432);
			path.close();
			canvas.drawPath(path, p);

			// 从450公里-600公里
			float ex = ((float) (mile - 450) / ((float) 150));
			RectF rectFLine7 = new RectF(193, 136, 488, 431);// 设置个新的长方形
			canvas.drawArc(rectFLine7, 125, 30 * ex, false, paintLine);// 绘制圆弧
		} else if (600 <= mile && mile < 750) {

			canvas.drawBitmap(arrvied, 400, 180, mPaint);
			canvas.drawBitmap(arrvied, 480, 320, mPaint);
			canvas.drawBitmap(arrvied, 380, 460, mPaint);
			canvas.drawBitmap(arrvied, 260, 400, mPaint);
			canvas.drawBitmap(arrvied, 180, 300, mPaint);

			// 从0-150公里
			RectF rectFLine4 = new RectF(220, 185, 495, 460);// 设置个新的长方形，扫描测量
			canvas.drawArc(rectFLine4, -55, 50, false, paintLine);
			Path path = new Path();
			path.moveTo(502, 302);
			path.lineTo(496, 318);
			path.lineTo(486, 304);
			path.close();
			canvas.drawPath(path, p);

			RectF rectFLine5 = new RectF(205, 185, 500, 480);// 设置个新的长方形
			canvas.drawArc(rectFLine5, 10, 55, false, paintLine);// 绘制圆弧
			path.moveTo(421, 454);
			path.lineTo(411, 468);
			path.lineTo(428, 468);
			path.close();
			canvas.drawPath(path, p);

			RectF rectFLine6 = new RectF(246, 177, 541, 473);// 设置个新的长方形
			canvas.drawArc(rectFLine6, 95, 40, false, paintLine);// 绘制圆弧
			path.moveTo(293, 443);
			path.lineTo(287, 427);
			path.lineTo(303, 432);
			path.close();
			canvas.drawPath(path, p);

			RectF rectFLine7 = new RectF(193, 136, 488, 431);// 设置个新的长方形
			canvas.drawArc(rectFLine7, 125, 30, false, paintLine);// 绘制圆弧
			path.moveTo(199, 349);
			path.lineTo(201, 332);
			path.lineTo(214, 343);
			path.close();
			canvas.drawPath(path, p);

			// 从600公里-750公里
			float ex = ((float) (mile - 600) / ((float) 150));
			RectF rectFLine8 = new RectF(202, 172, 499, 469);// 设置个新的长方形
			canvas.drawArc(rectFLine8, 188, 100 * ex, false, paintLine);// 绘制圆弧
		} else {

			canvas.drawBitmap(arrvied, 400, 180, mPaint);
			canvas.drawBitmap(arrvied, 480, 320, mPaint);
			canvas.drawBitmap(arrvied, 380, 460, mPaint);
			canvas.drawBitmap(arrvied, 260, 400, mPaint);
			canvas.drawBitmap(arrvied, 180, 300, mPaint);

			// 从0-150公里
			RectF rectFLine4 = new RectF(220, 185, 495, 460);// 设置个新的长方形，扫描测量
			canvas.drawArc(rectFLine4, -55, 50, false, paintLine);
			Path path = new Path();
			path.moveTo(502, 302);
			path.lineTo(496, 318);
			path.lineTo(486, 304);
			path.close();
			canvas.drawPath(path, p);

			RectF rectFLine5 = new RectF(205, 185, 500, 480);// 设置个新的长方形
			canvas.drawArc(rectFLine5, 10, 55, false, paintLine);// 绘制圆弧
			path.moveTo(421, 454);
			path.lineTo(411, 468);
			path.lineTo(428, 468);
			path.close();
			canvas.drawPath(path, p);

			RectF rectFLine6 = new RectF(246, 177, 541, 473);// 设置个新的长方形
			canvas.drawArc(rectFLine6, 95, 40, false, paintLine);// 绘制圆弧
			path.moveTo(293, 443);
			path.lineTo(287, 427);
			path.lineTo(303, 432);
			path.close();
			canvas.drawPath(path, p);

			RectF rectFLine7 = new RectF(193, 136, 488, 431);// 设置个新的长方形
			canvas.drawArc(rectFLine7, 125, 30, false, paintLine);// 绘制圆弧
			path.moveTo(199, 349);
			path.lineTo(201, 332);
			path.lineTo(214, 343);
			path.close();
			canvas.drawPath(path, p);

			RectF rectFLine8 = new RectF(202, 172, 499, 469);// 设置个新的长方形
			canvas.drawArc(rectFLine8, 188, 100, false, paintLine);// 绘制圆弧
			path.moveTo(390, 169);
			path.lineTo(402, 181);
			path.lineTo(385, 184);
			path.close();
			canvas.drawPath(path, p);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored; the view always asks for the scaled bitmap size, so its
		// width comes out as the screen width truncated to an int.
		int width = (int) (mBitmap.getWidth() * scale);
		int height = (int) (mBitmap.getHeight() * scale);

		setMeasuredDimension(width, height);
	}

	/**
	 * 文字提示
	 */
	public void drawTextTip() {
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setStrokeWidth(3);
		textPaint.setTextSize(20);
		textPaint.setColor(0xFF75BAE7);

		// Each distance label below shares its x position with one checkpoint name here and sits
		// 20 px under it.
		canvas.drawText("到达\"舟山\"", 520, 320, textPaint);
		canvas.drawText("到达\"张家口\"", 285, 210, textPaint);
		canvas.drawText("到达\"海口\"", 420, 490, textPaint);
		canvas.drawText("到达\"昆明\"", 160, 450, textPaint);
		canvas.drawText("到达\"拉萨\"", 40, 370, textPaint);

		textPaint.setTextSize(16);
		textPaint.setColor(0xFFADADAD);
		canvas.drawText("150公里", 520, 340, textPaint);
		canvas.drawText("300公里", 420, 510, textPaint);
		canvas.drawText("450公里", 160, 470, textPaint);
		canvas.drawText("600公里", 40, 390, textPaint);
		canvas.drawText("750公里", 285, 230, textPaint);
	}

	/**
	 * 画当前名次
	 */
	public void drawRank() {
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setStrokeWidth(3);
		textPaint.setTextSize(16);
		textPaint.setColor(0xFFADADAD);

		// The rank text is placed 20 px under the distance label of the stage mile is currently
		// in; mile 600 and above use the spot under the 750 label.
		String str = "前" + rank + "名";

		if (mile < 150) {// 0~150
			canvas.drawText(str, 520, 360, textPaint);
		} else if (150 <= mile && mile < 300) {// 150~300
			canvas.drawText(str, 420, 530, textPaint);
		} else if (300 <= mile && mile < 450) {// 300~450
			canvas.drawText(str, 160, 490, textPaint);
		} else if (450 <= mile && mile < 600) {// 450~600
			canvas.drawText(str, 40, 410, textPaint);
		} else {
			// 从600公里-750公里
			canvas.drawText(str, 285, 250, textPaint);
		}
	}

	/**
	 * 画线
	 */
	public void drawLine(int sx, int sy, int ex, int ey, boolean isDrawAc) {
		// Draws a solid orange segment into the backing bitmap, so it shows on the next onDraw;
		// with isDrawAc set, an orange arrowhead is added at (ex, ey).
		Paint paintLine = new Paint();
		paintLine.setStyle(Paint.Style.STROKE);// 设置非填充
		paintLine.setColor(0xFFFB8A40);// 设置画笔颜色
		paintLine.setStrokeWidth(5);// 设置宽度
		paintLine.setAntiAlias(true);
		Path path = new Path();
		path.moveTo(sx, sy);
		path.lineTo(ex, ey);
		canvas.drawPath(path, paintLine);
		if (isDrawAc) {
			drawAL(sx, sy, ex, ey, true);
		}
	}

	/**
	 * 画虚线
	 */
	public void drawDottedLine(float sx, float sy, float ex, float ey) {
		Paint paintLine = new Paint();
		paintLine.setStyle(Paint.Style.STROKE);// 设置非填充
		paintLine.setColor(0xFF75BAE7);// 设置画笔颜色
		paintLine.setStrokeWidth(5);// 设置宽度
		paintLine.setAntiAlias(true);

		Path path = new Path();
		path.moveTo(sx, sy);
		path.lineTo(ex, ey);

		// 创建具有给定间隔（开-关）数组的新路径效果
		PathEffect effects = new DashPathEffect(new float[] { 10, 10, 10, 10 }, 5);
		paintLine.setPathEffect(effects); // 设置绘制路径横线的效果

		canvas.drawPath(path, paintLine);
		// The arrowhead is always drawn here, in the blue variant that matches the dotted line.
		drawAL(sx, sy, ex, ey, false);
	}

	/**
	 * 在(ex, ey)处画一个由(sx, sy)指向(ex, ey)的实心箭头，isOK决定箭头颜色
	 */
	public void drawAL(float sx, float sy, float ex, float ey, boolean isOK) {
		Paint myPaint = new Paint();
		myPaint.setAntiAlias(true);
		if (isOK) {
			myPaint.setColor(0xFFFB8A40);
		} else {
			myPaint.setColor(0xFF75BAE7);
		}
		myPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		myPaint.setStrokeWidth(3);

		// Arrowhead shape: H along the shaft and L across it give a half-angle of atan(5/10),
		// about 0.464 rad, and a side length of sqrt(125), about 11.18 px.
		double H = 10;
		double L = 5;
		double awrad = Math.atan(L / H);

		double arraow_len = Math.sqrt(L * L + H * H);
		// Rotating the shaft direction both ways by the half-angle and scaling it to the side
		// length, then subtracting from the tip, gives the two back corners.
		double[] arrXY_1 = rotateVec(ex - sx, ey - sy, awrad, true, arraow_len);
		double[] arrXY_2 = rotateVec(ex - sx, ey - sy, -awrad, true, arraow_len);
		double x_3 = ex - arrXY_1[0];
		double y_3 = ey - arrXY_1[1];
		double x_4 = ex - arrXY_2[0];
		double y_4 = ey - arrXY_2[1];

		// The corners are truncated toward zero to whole pixels before the triangle is built.
		Double X3 = x_3;
		int x3 = X3.intValue();
		Double Y3 = y_3;
		int y3 = Y3.intValue();
		Double X4 = x_4;
		int x4 = X4.intValue();
		Double Y4 = y_4;
		int y4 = Y4.intValue();

		Path triangle = new Path();
		triangle.moveTo(ex, ey);
		triangle.lineTo(x3, y3);
		triangle.lineTo(x4, y4);
		triangle.close();

		canvas.drawPath(triangle, myPaint);
	}

	/**
	 * 根据参数，计算箭头两个角度的坐标
	 */
	public double[] rotateVec(float px, float py, double ang, boolean isChLen, double newLen) {
		double[] mathstr = new double[2];
		// 矢量旋转函数，参数含义分别是x分量、y分量、旋转角、是否改变长度、新长度
		double vx = px * Math.cos(ang) - py * Math.sin(ang);
		double vy = px * Math.sin(ang) + py * Math.cos(ang);
		if (isChLen) {
			// Rescales to length newLen while keeping the direction; for example, (3, 4) with
			// newLen 10 becomes (6, 8).
			double d = Math.sqrt(vx * vx + vy * vy);
			vx = vx / d * newLen;
			vy = vy / d * newLen;
			mathstr[0] = vx;
			mathstr[1] = vy;
		}
		return mathstr;
	}
}
