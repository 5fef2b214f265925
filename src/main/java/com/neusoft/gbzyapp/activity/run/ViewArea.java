/*
 * Shows one bitmap through an image matrix. onSizeChanged fits and centers it, pinches zoom around
 * the gesture focus, and single-finger drags pan. currentScale is the zoom relative to the fitted
 * size and stays between 1 and MAX_SCALE. After every change fixTranslation moves the image so it
 * is centered when smaller than the view and leaves no gap when larger.
 */
package com.neusoft.gbzyapp.activity.run;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 查看一张图片：初始时完整居中显示，可两指缩放（原始适配大小的 1~4 倍）和单指拖动。
 */
public class ViewArea extends ImageView {

	private static final float MAX_SCALE = 4f;

	private Bitmap bitmap;
	private Matrix matrix = new Matrix();
	private float currentScale = 1f;
	private float lastX;
	private float lastY;
	private ScaleGestureDetector scaleDetector;

	public ViewArea(Context context, Bitmap bitmap) {
		super(context);
		this.bitmap = bitmap;
		setScaleType(ScaleType.MATRIX);
		setImageBitmap(bitmap);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// The requested scale is clamped and the factor recomputed from it. Example:
				// currentScale 3.5 with factor 1.5 gives 5.25, which clamps to 4. The factor
				// becomes 4 / 3.5 ≈ 1.143, so the matrix lands exactly on 4 times the fitted size.
				float target = Math.max(1f, Math.min(MAX_SCALE, currentScale * factor));
				factor = target / currentScale;
				currentScale = target;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				fixTranslation();
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0) {
			fitCenter(w, h);
		}
	}

	/** 完整居中显示 */
	private void fitCenter(int width, int height) {
		float fitScale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		// A resize resets currentScale to 1, so any zoom is discarded.
		currentScale = 1f;
		matrix.reset();
		matrix.postScale(fitScale, fitScale);
		// Example: a 1080x1920 view and a 500x1000 bitmap give fitScale min(2.16, 1.92) = 1.92.
		// The image is 960x1920, offset by (1080 - 960) / 2 = 60 horizontally and 0 vertically.
		matrix.postTranslate((width - bitmap.getWidth() * fitScale) / 2,
				(height - bitmap.getHeight() * fitScale) / 2);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event goes to the detector first, so isInProgress below reflects the current
		// pinch.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Panning is skipped during a pinch or with several fingers down, so a zoom does not
			// also drag the image.
			if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				fixTranslation();
				setImageMatrix(matrix);
			}
			// The last position is updated even when not panning, so the first drag after a pinch
			// starts from where the finger is rather than jumping.
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 剩下的手指从当前位置继续拖动
			int index = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(index);
			lastY = event.getY(index);
			break;
		}
		// Returning true keeps the whole gesture coming to this view.
		return true;
	}

	/** 图片比视图小时居中，比视图大时不露出边外的空白 */
	private void fixTranslation() {
		float[] values = new float[9];
		matrix.getValues(values);
		// Reading MSCALE_X as the scale holds because the matrix is only ever scaled uniformly and
		// translated.
		float scale = values[Matrix.MSCALE_X];
		float imageWidth = bitmap.getWidth() * scale;
		float imageHeight = bitmap.getHeight() * scale;
		float dx = values[Matrix.MTRANS_X];
		float dy = values[Matrix.MTRANS_Y];
		float newDx = clamp(dx, getWidth(), imageWidth);
		float newDy = clamp(dy, getHeight(), imageHeight);
		matrix.postTranslate(newDx - dx, newDy - dy);
	}

	private float clamp(float trans, float viewSize, float imageSize) {
		if (imageSize <= viewSize) {
			return (viewSize - imageSize) / 2;
		}
		// Example: view 1080 and image 2160 limit the offset to between -1080 and 0. An offset of
		// 100 becomes 0, so no gap shows on the left.
		return Math.max(viewSize - imageSize, Math.min(0, trans));
	}
}
