/*
 * Plays view animations: translations measured in multiples of the view's own width or height, and
 * 300 ms rotations about the view's centre. Slide-ins make the view visible before they start.
 * Slide-outs set it GONE when they end, because without fillAfter the view would jump back to its
 * place. Rotations keep their end angle.
 */
package com.neusoft.gbzyapp.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 视图的滑入、滑出和旋转动画。滑入前显示视图，滑出结束后隐藏（GONE）。
 */
public class AnimationController {

	public void slideInFromTop(View view, long durationMillis, long delayMillis) {
		// A Y value of -1 means one view height above its place, so the view moves down into its
		// layout position.
		slideIn(view, 0, 0, -1, 0, durationMillis, delayMillis);
	}

	public void slideOutToTop(View view, long durationMillis, long delayMillis) {
		slideOut(view, 0, 0, 0, -1, durationMillis, delayMillis);
	}

	public void slideInFromLeft(View view, long durationMillis, long delayMillis) {
		slideIn(view, -1, 0, 0, 0, durationMillis, delayMillis);
	}

	public void slideOutToLeft(View view, long durationMillis, long delayMillis) {
		// Animates X from 0 to -1, that is, one view width to the left of its place.
		slideOut(view, 0, -1, 0, 0, durationMillis, delayMillis);
	}

	public void slideInFromBottom(View view, long durationMillis, long delayMillis) {
		slideIn(view, 0, 0, 1, 0, durationMillis, delayMillis);
	}

	public void slideOutFromBottom(View view, long durationMillis, long delayMillis) {
		slideOut(view, 0, 0, 0, 1, durationMillis, delayMillis);
	}

	/**
	 * 绕中心旋转 180°：direction 为 0 时 0°→180°，为 -1 时 180°→0°，停在终点。
	 */
	public void rotateOneCorner_180(View view, int direction) {
		// Any direction other than 0 gives the reverse turn, from 180° back to 0°.
		float from = direction == 0 ? 0 : 180;
		float to = direction == 0 ? 180 : 0;
		rotate(view, from, to);
	}

	/**
	 * 绕中心再转 90°：第 index 次从 index*90° 转到 (index+1)*90°，停在终点。
	 */
	public void rotateOneCorner(View view, int index) {
		// Example: index 2 turns from 180° to 270°. No angle is stored here, so the caller keeps
		// track of index.
		rotate(view, index * 90, (index + 1) * 90);
	}

	private void rotate(View view, float fromDegrees, float toDegrees) {
		RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(300);
		// Keeps the end angle after the animation; as with any view animation, only the drawing
		// turns, not the touch area.
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}

	/** 位移以视图自身尺寸为单位 */
	private void slideIn(View view, float fromX, float toX, float fromY, float toY,
			long durationMillis, long delayMillis) {
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(durationMillis);
		animation.setStartOffset(delayMillis);
		// Set before starting so a hidden view is shown; during the start offset it already
		// appears at its layout position.
		view.setVisibility(View.VISIBLE);
		view.startAnimation(animation);
	}

	private void slideOut(final View view, float fromX, float toX, float fromY, float toY,
			long durationMillis, long delayMillis) {
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(durationMillis);
		animation.setStartOffset(delayMillis);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Runs once the start offset and the duration have both passed.
				view.setVisibility(View.GONE);
			}
		});
		view.startAnimation(animation);
	}
}
