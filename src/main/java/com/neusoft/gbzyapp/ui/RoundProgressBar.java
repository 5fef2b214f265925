/*
 * Reads colours, sizes, max, the text flag and the style from XML attributes once, at
 * construction, and onDraw redraws from those fields each time. setMax and setProgress change
 * state under the object's lock and request a redraw with postInvalidate, so the next frame picks
 * up the new values. The ring is drawn inside the top-left square whose side is the smaller of the
 * width and height.
 */
package com.neusoft.gbzyapp.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.neusoft.smxk.app.R;

/**
 * 圆环进度条：底环为 roundColor，进度从 12 点方向顺时针画成 roundProgressColor 的弧
 * （style 为 1 时画成扇形）；textIsDisplayable 时在中间显示百分比。
 * setProgress 可在非界面线程中调用。
 */
public class RoundProgressBar extends View {

	/**
	 * Values of the style attribute: STROKE draws the progress as an arc over the ring and FILL as
	 * a pie wedge. Any other value draws an arc like STROKE but shows no percentage.
	 */
	public static final int STROKE = 0;
	public static final int FILL = 1;

	/**
	 * One paint and one rect are reused by every onDraw pass, so nothing is allocated while
	 * drawing; each step sets the paint fields it needs.
	 */
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private int roundColor;
	private int roundProgressColor;
	private int textColor;
	private float textSize;
	private float roundWidth;
	private int max;
	private int progress;
	private boolean textIsDisplayable;
	private int style;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Turns dp defaults into pixels: at a density of 2.0 the default ring width of 5 dp
		// becomes 10 px and the 15 dp text becomes 30 px.
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, 0xFFDDDDDD);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, 0xFFFF8800);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, 0xFFFF8800);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15 * density);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth_1, 5 * density);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, false);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		// Returns the TypedArray to the system; it must not be read after this call.
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The same value serves as the x and y centre, so on a 200×100 view the ring sits at (50,
		// 50) on the left, not in the middle.
		float centre = Math.min(getWidth(), getHeight()) / 2f;
		// Half of the stroke lies outside the path, so pulling the radius in by half the width
		// keeps the ring inside the square: with centre 50 and width 10 the radius is 45 and the
		// outer edge reaches exactly 50.
		float radius = centre - roundWidth / 2;

		// 底环
		paint.setColor(roundColor);
		// Style and width are reset at the start of every pass because the wedge and text steps
		// below leave the shared paint in FILL mode.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		canvas.drawCircle(centre, centre, radius, paint);

		// 进度
		float sweep = max > 0 ? 360f * progress / max : 0;
		paint.setColor(roundProgressColor);
		if (style == FILL) {
			paint.setStyle(Paint.Style.FILL);
			oval.set(centre - radius, centre - radius, centre + radius, centre + radius);
			// -90° is 12 o'clock in Android's angles, where 0 points right and angles turn
			// clockwise; useCenter true closes the arc into a filled wedge.
			canvas.drawArc(oval, -90, sweep, true, paint);
		} else {
			oval.set(centre - radius, centre - radius, centre + radius, centre + radius);
			// Open arc stroked with roundWidth, laid over the base ring.
			canvas.drawArc(oval, -90, sweep, false, paint);
		}

		// 百分比
		if (textIsDisplayable && style == STROKE) {
			// Truncated, not rounded: 2 of 3 shows 66%.
			int percent = max > 0 ? (int) (100f * progress / max) : 0;
			// Clears the ring's stroke width, which is still set on the shared paint, before
			// drawing text.
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			String text = percent + "%";
			float textWidth = paint.measureText(text);
			// Starting at the centre minus half the measured width centres the text across the
			// view; putting the baseline half a text size below the centre places the glyphs near
			// the middle, since they sit mostly above the baseline.
			canvas.drawText(text, centre - textWidth / 2, centre + textSize / 2, paint);
		}
	}

	/**
	 * Synchronized along with the setters, so a value written on another thread is seen here.
	 */
	public synchronized int getMax() {
		return max;
	}

	public synchronized void setMax(int max) {
		// postInvalidate may be called from any thread; it schedules onDraw on the UI thread.
		this.max = max;
		postInvalidate();
	}

	/** 进度限制在 0~max */
	public synchronized void setProgress(int progress) {
		// Clamped against the current max: with max 100, 150 becomes 100 and -5 becomes 0. When
		// changing both values, call setMax first.
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}
}
